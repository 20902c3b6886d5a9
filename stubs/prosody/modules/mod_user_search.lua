-- Stand-in for the chat server's user search service (jabber:iq:search, XEP-0055) at
-- search.chatserver.example, which Prosody does not ship. It offers a data form with the fields
-- `search` (text) and `Username` (boolean) and answers a submitted form with the registered
-- user names of search_host containing the `search` text (no case), as rows with `jid` and `Username`.

local st = require "util.stanza";
local usermanager = require "core.usermanager";

local search_host = module:get_option_string("search_host", module.host:gsub("^[^.]+%.", ""));
local xmlns_search = "jabber:iq:search";
local xmlns_data = "jabber:x:data";

module:add_feature(xmlns_search);

module:hook("iq-get/host/jabber:iq:search:query", function(event)
	local form = st.reply(event.stanza):query(xmlns_search)
		:text_tag("instructions", "Fill in the search text.")
		:tag("x", { xmlns = xmlns_data, type = "form" })
			:tag("field", { type = "hidden", var = "FORM_TYPE" }):text_tag("value", xmlns_search):up()
			:tag("field", { type = "text-single", var = "search", label = "Search" }):up()
			:tag("field", { type = "boolean", var = "Username", label = "Username" }):text_tag("value", "1"):up();
	event.origin.send(form);
	return true;
end);

local function field_value(form, var)
	for field in form:childtags("field") do
		if field.attr.var == var then
			return field:get_child_text("value");
		end
	end
end

module:hook("iq-set/host/jabber:iq:search:query", function(event)
	local form = event.stanza.tags[1]:get_child("x", xmlns_data);
	if not form then
		event.origin.send(st.error_reply(event.stanza, "modify", "bad-request", "A data form is required"));
		return true;
	end
	local text = (field_value(form, "search") or ""):lower();
	local by_name = field_value(form, "Username");
	local names = {};
	if text ~= "" and (by_name == "1" or by_name == "true") then
		for username in usermanager.users(search_host) do
			if username:lower():find(text, 1, true) then
				names[#names + 1] = username;
			end
		end
	end
	table.sort(names);
	local reply = st.reply(event.stanza):query(xmlns_search)
		:tag("x", { xmlns = xmlns_data, type = "result" })
			:tag("field", { type = "hidden", var = "FORM_TYPE" }):text_tag("value", xmlns_search):up()
			:tag("reported")
				:tag("field", { type = "jid-single", var = "jid", label = "JID" }):up()
				:tag("field", { type = "text-single", var = "Username", label = "Username" }):up()
			:up();
	for _, username in ipairs(names) do
		reply:tag("item")
			:tag("field", { var = "jid" }):text_tag("value", username .. "@" .. search_host):up()
			:tag("field", { var = "Username" }):text_tag("value", username):up()
		:up();
	end
	event.origin.send(reply);
	return true;
end);
