-- Stand-in for the error code numbers older chat servers put on errors (XEP-0086 `code`
-- attribute, e.g. 401 for a wrong password), which Prosody leaves out. The app's login thread
-- (XmppRunnable) reads them from Smack's XMPPError.getCode().

module:set_global();

local filters = require "util.filters";

local codes = {
	["bad-request"] = "400"; ["conflict"] = "409"; ["feature-not-implemented"] = "501";
	["forbidden"] = "403"; ["gone"] = "302"; ["internal-server-error"] = "500";
	["item-not-found"] = "404"; ["jid-malformed"] = "400"; ["not-acceptable"] = "406";
	["not-allowed"] = "405"; ["not-authorized"] = "401"; ["payment-required"] = "402";
	["recipient-unavailable"] = "404"; ["redirect"] = "302"; ["registration-required"] = "407";
	["remote-server-not-found"] = "404"; ["remote-server-timeout"] = "504";
	["resource-constraint"] = "500"; ["service-unavailable"] = "503";
	["subscription-required"] = "407"; ["undefined-condition"] = "500"; ["unexpected-request"] = "400";
};

local function add_code(stanza)
	if type(stanza) == "table" and stanza.attr and stanza.attr.type == "error" and stanza.get_child then
		local err = stanza:get_child("error");
		local condition = err and err.tags[1];
		if condition and not err.attr.code then
			err.attr.code = codes[condition.name];
		end
	end
	return stanza;
end

local function init(session)
	filters.add_filter(session, "stanzas/out", add_code);
end

filters.add_filter_hook(init);

function module.unload()
	filters.remove_filter_hook(init);
end
