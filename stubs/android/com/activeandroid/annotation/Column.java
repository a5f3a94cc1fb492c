/* Stand-in for ActiveAndroid's @Column (see ActiveAndroid.java): the settings become SQLite clauses. */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

    /**
     * Two of ActiveAndroid's five actions; it also has ROLLBACK, ABORT and IGNORE.
     */
    enum ConflictAction { FAIL, REPLACE }

    enum ForeignKeyAction { NO_ACTION, CASCADE }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    ForeignKeyAction onUpdate() default ForeignKeyAction.NO_ACTION;
}
