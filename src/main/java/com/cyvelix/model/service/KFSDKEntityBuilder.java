/*
 * Converts help desk JSON into Requester, Comment and UserField objects. Every string field goes
 * through safeGet, so a missing or null key becomes an empty string instead of an exception.
 * JSONException can still come from getJSONObject on an array element, and it reaches the caller.
 */
package com.cyvelix.model.service;

import com.cyvelix.model.Attachment;
import com.cyvelix.model.Comment;
import com.cyvelix.model.MessageStatu;
import com.cyvelix.model.Requester;
import com.cyvelix.model.UserField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把帮助台的 JSON 转成实体。
 */
public class KFSDKEntityBuilder extends EntityBuilder {

	/** 取字符串，没有或为 null 时返回 "" */
	public static String safeGet(JSONObject object, String key) {
		if (object.has(key) && !object.isNull(key)) {
			// optString turns values that are not strings into text, so a numeric id 42 becomes
			// "42".
			return object.optString(key);
		}
		return "";
	}

	/** 取整数，没有或为 null 时返回 -100（如 next_page 表示没有下一页） */
	public static int safeInt(JSONObject object, String key) {
		if (object.has(key) && !object.isNull(key)) {
			// A present value that cannot be read as an int, such as "abc", also gives -100
			// through optInt's default, while 3 or "3" gives 3.
			return object.optInt(key, -100);
		}
		return -100;
	}

	public static Requester buildRequest(JSONObject object) {
		Requester requester = new Requester();
		requester.setId(safeGet(object, "id"));
		requester.setTitle(safeGet(object, "title"));
		requester.setDescription(safeGet(object, "description"));
		requester.setStatus(safeGet(object, "status"));
		requester.setCreated_at(safeGet(object, "created_at"));
		requester.setUpdated_at(safeGet(object, "updated_at"));
		return requester;
	}

	public static Comment buildComment(JSONObject object) throws JSONException {
		Comment comment = new Comment();
		comment.setContent(safeGet(object, "content"));
		comment.setCreated_at(safeGet(object, "created_at"));
		comment.setAuthor_name(safeGet(object, "author_name"));
		// The list is created even when there is no attachments array, so getList on a parsed
		// comment never returns null.
		List<Attachment> attachments = new ArrayList<Attachment>();
		JSONArray array = safeArray(object, "attachments");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// If an element is not an object, this throws and the whole comment fails to
				// build.
				JSONObject item = array.getJSONObject(i);
				Attachment attachment = new Attachment();
				attachment.setName(safeGet(item, "name"));
				attachment.setContent_url(safeGet(item, "content_url"));
				attachments.add(attachment);
			}
		}
		comment.setList(attachments);
		comment.setMessageStatu(MessageStatu.SUCCESS);
		return comment;
	}

	public static List<UserField> buildUserFields(JSONArray array) throws JSONException {
		List<UserField> fields = new ArrayList<UserField>();
		// A null array gives an empty list, not null.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				UserField field = new UserField();
				field.setName(safeGet(item, "name"));
				field.setValue(safeGet(item, "value"));
				fields.add(field);
			}
		}
		return fields;
	}
}
