/*
 * Mutable holder for a ticket's id, title, description, status, creation time and update time, all
 * kept as strings. buildRequest fills each field from the JSON key of the same name and puts in an
 * empty string when that key is missing or null.
 */
package com.cyvelix.model;

/** 工单 */
public class Requester {
	private String id;
	private String title;
	private String description;
	private String status;
	private String created_at;
	private String updated_at;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(String updated_at) {
		this.updated_at = updated_at;
	}
}
