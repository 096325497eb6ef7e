-- Stand-in for the app's XMPP server: configuration of Debian's prosody for runs and tests on this machine.
-- start.sh copies it into a run directory, filling @RUN@ (that directory: certificate, accounts, log, message
-- archive), @PORT@ (the client port on 127.0.0.1) and @HERE@ (this directory, for the modules).
run_as_root = true
data_path = "@RUN@/data"
certificates = "@RUN@"
plugin_paths = { "@HERE@" }
log = { info = "@RUN@/prosody.log" }

interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
c2s_require_encryption = true
modules_disabled = { "s2s" }
modules_enabled = { "roster", "saslauth", "tls", "disco", "ping", "galrolix" }

-- the backend replacement registers its users' talk ids and passwords with prosodyctl
authentication = "internal_plain"
-- messages between users, for the backend replacement's message history (mod_galrolix)
galrolix_archive = "@RUN@/archive.jsonl"

-- The service name XmppService connects to: the users' accounts.
VirtualHost "xmpp-host.example"

-- The domain the app addresses peers with (Environment.getXmppDomain): the same accounts.
Component "apiary.example" "galrolix_alias"
	alias_of = "xmpp-host.example"

-- The host XmppService asks for its disco#info after login.
VirtualHost "disco-host.example"
