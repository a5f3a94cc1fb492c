package com.pelnolin.app.models.db.entities;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

/**
 * NewsItems table row; links of a news item point here.
 */
@Table(name = "NewsItems")
public class NewsItemEntity extends Model {
}
