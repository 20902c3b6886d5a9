-- The app's chat server (friends and chat over XMPP), on loopback only, for the tests and the start.
-- Start it (from the project root) with
--   mkdir -p /tmp/garvatia-prosody && prosody --config "$PWD/stubs/prosody/prosody.cfg.lua" &
-- Users come by in-band registration (the tests register the ones they need).

run_as_root = true
data_path = "/tmp/garvatia-prosody"
plugin_paths = { CFG_CONFIGDIR .. "/modules" }
certificates = CFG_CONFIGDIR -- none: no TLS
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
component_ports = { }

-- no TLS on loopback: plain password sign-in (the app signs in with the old jabber:iq:auth, not SASL)
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true

modules_enabled = {
	"roster";
	"saslauth";
	"legacyauth";
	"disco";
	"register";
	"legacy_error_codes"; -- stubs/prosody/modules: error code numbers as the app reads them
}
modules_disabled = { "s2s"; "posix" }

VirtualHost "chatserver.example"

-- the user search the app asks (fields search and Username): stubs/prosody/modules/mod_user_search.lua
Component "search.chatserver.example" "user_search"
	search_host = "chatserver.example"
