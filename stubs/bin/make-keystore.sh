#!/bin/sh
# Part of the simulation-service stand-in: makes the self-signed key of the stand-in service
# (<dir>/server.keystore, password "changeit") and the trust store the client reads
# (<dir>/client-trust.keystore, JKS, password "changeit"). Usage: make-keystore.sh [dir]
# (default target, the folder beside target/classes where the client's main looks for it).
DIR=${1:-target}
mkdir -p "$DIR"
rm -f "$DIR/server.keystore" "$DIR/client-trust.keystore" "$DIR/server.cer"
keytool -genkeypair -alias simservice -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=127.0.0.1" \
  -keystore "$DIR/server.keystore" -storetype JKS -storepass changeit -keypass changeit -noprompt || exit 1
keytool -exportcert -alias simservice -keystore "$DIR/server.keystore" -storepass changeit -file "$DIR/server.cer" || exit 1
keytool -importcert -alias simservice -file "$DIR/server.cer" -keystore "$DIR/client-trust.keystore" \
  -storetype JKS -storepass changeit -noprompt || exit 1
rm -f "$DIR/server.cer"
