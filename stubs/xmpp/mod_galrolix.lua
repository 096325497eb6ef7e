-- Stand-in for the app's XMPP server, the parts of it the app relies on beyond prosody's own modules:
-- * each chat message between users is appended to the archive file (option galrolix_archive) as one JSON line
--   {"from": talk id, "to": talk id, "body": text, "date": ms}, which the backend replacement serves as the
--   message history (v2/message...);
-- * the app asks for its offline messages count (XEP-0013) after login: prosody hands offline messages over with
--   the first available presence instead (mod_offline), so the node answers with no count, that is none.
local json = require "util.json";
local jid = require "util.jid";
local time = require "util.time";

local archive = module:get_option_string("galrolix_archive");

local function archive_message(event)
	local stanza = event.stanza;
	local body = stanza:get_child_text("body");
	local kind = stanza.attr.type or "normal";
	if body and (kind == "chat" or kind == "normal") then
		local f = assert(io.open(archive, "a"));
		f:write(json.encode({
			from = jid.split(stanza.attr.from), to = jid.split(stanza.attr.to), body = body,
			date = math.floor(time.now() * 1000),
		}), "\n");
		f:close();
	end
end

module:hook("message/bare", archive_message, 10);
module:hook("message/full", archive_message, 10);

module:hook("account-disco-info-node", function(event)
	if event.node == "http://jabber.org/protocol/offline" then
		event.reply:tag("identity", { category = "automation", type = "message-list" }):up();
		event.reply:tag("feature", { var = "http://jabber.org/protocol/offline" }):up();
		event.exists = true;
	end
end);
