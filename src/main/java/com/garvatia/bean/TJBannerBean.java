/*
 * Serializable holder with the same topic fields as ChileTopic plus seo_title; the two are
 * separate classes, so one converts to the other only by copying each field.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class TJBannerBean implements Serializable{
	
    public String topic_id;
    public String topic_title;
    public String topic_description;
    public String topic_pic;
    public String discuss_count;
    public String focus_count;
    public String parent_id;
    public String topic_lock;
    public String is_parent;
    public String merged_id;
    public String user_related;
    public String url_token;
    public String discuss_count_last_week;
    public String discuss_count_last_month;
    public String discuss_count_update;
    public String add_time;
    public String seo_title;

}
