#!/bin/sh
# Starts Debian's prosody as the stand-in for the app's XMPP server: 127.0.0.1:PORT, the config and modules of
# this directory, a certificate made now for xmpp-host.example, data in RUN (created if missing).
#   stubs/xmpp/start.sh RUN PORT      (prosody runs in the foreground; end it with a signal)
# Clients trust RUN/xmpp.crt; the backend replacement, run with -Dgalrolix.stub.prosody=RUN/prosody.cfg.lua,
# registers its users there and reads the message archive.
set -e
here=$(cd "$(dirname "$0")" && pwd)
run=$1
port=$2
mkdir -p "$run/data"
openssl req -x509 -newkey rsa:2048 -nodes -days 7 -subj /CN=xmpp-host.example \
	-addext "subjectAltName=DNS:xmpp-host.example,DNS:apiary.example,DNS:disco-host.example" \
	-keyout "$run/xmpp.key" -out "$run/xmpp.crt" 2>/dev/null
sed -e "s|@RUN@|$run|g" -e "s|@PORT@|$port|g" -e "s|@HERE@|$here|g" "$here/prosody.cfg.lua" > "$run/prosody.cfg.lua"
: >> "$run/archive.jsonl"
exec prosody --config "$run/prosody.cfg.lua" -F
