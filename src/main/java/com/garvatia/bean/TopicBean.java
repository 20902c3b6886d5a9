/*
 * Serializable parent topic with its id and title and a child_topics list of ChileTopic, which
 * getChildTopic and setChildTopic read and replace.
 */
package com.garvatia.bean;

import java.io.Serializable;
import java.util.List;

public class TopicBean implements Serializable{
	public String parent_topic_title;
	public String parent_topic_id;
	public List<ChileTopic> child_topics;
	public List<ChileTopic> getChildTopic() {
		return child_topics;
	}

	public void setChildTopic(List<ChileTopic> childTopic) {
		this.child_topics = childTopic;
	}

}
