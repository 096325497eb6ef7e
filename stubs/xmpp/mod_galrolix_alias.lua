-- Stand-in for the app's XMPP server: the domain apiary.example addresses the same accounts as xmpp-host.example
-- (option alias_of); stanzas sent to user@apiary.example go on to user@xmpp-host.example.
local jid = require "util.jid";

local target = module:get_option_string("alias_of");

local function forward(event)
	local stanza = event.stanza;
	local node, _, resource = jid.split(stanza.attr.to);
	stanza.attr.to = jid.join(node, target, resource);
	module:send(stanza, event.origin);
	return true;
end

for _, kind in ipairs({ "message", "presence", "iq" }) do
	module:hook(kind .. "/bare", forward);
	module:hook(kind .. "/full", forward);
end
