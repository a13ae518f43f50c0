#!/bin/bash
# Starts the stand-ins for the outside servers (stubs/servidor.py: http 80 and https 443), runs the
# given command, stops them by their process ids and returns the command's exit code.
# Usage (from the project folder): bash stubs/com-servidores.sh <command...>
#   data folder target/stubs-dados (what the servers serve and store: system property stubs.dados),
#   state folder target/stubs (certificate, log, JVM trust store confianca.p12, password changeit).
cd "$(dirname "$0")/.." || exit 1
DADOS=target/stubs-dados
ESTADO=target/stubs
mkdir -p "$DADOS" "$ESTADO"

python3 stubs/servidor.py "$DADOS" "$ESTADO" 2>>"$ESTADO/servidor.err" &
PID_HTTP=$!

# The FTP stand-in: Debian's python3-pyftpdlib on port 21 with the account the app names; its home
# is the data folder and public_html in it is the web root again, so an upload to
# /public_html/backup/<EMPRESA>/ is what the supplier stand-in serves at /backup/<EMPRESA>/.
mkdir -p "$DADOS/backup" && ln -sfn . "$DADOS/public_html"
/usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 21 -w -d "$DADOS" -u FTP_USER -P FTP_PASSWORD 2>>"$ESTADO/ftp.log" &
PID_FTP=$!
for i in $(seq 1 50); do (exec 3<>/dev/tcp/127.0.0.1/21) 2>/dev/null && break; sleep 0.1; done

parar() {
    kill "$PID_HTTP" 2>/dev/null
    kill "$PID_FTP" 2>/dev/null
}
trap parar EXIT

for i in $(seq 1 100); do
    (exec 3<>/dev/tcp/127.0.0.1/80) 2>/dev/null && (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    if ! kill -0 "$PID_HTTP" 2>/dev/null; then
        echo "servidor.py did not start:" >&2; cat "$ESTADO/servidor.err" >&2; exit 1
    fi
    sleep 0.1
done

# The JVM's trust store: the stand-in's certificate only (made again each run, it may have changed).
rm -f "$ESTADO/confianca.p12"
keytool -importcert -noprompt -alias stubs -file "$ESTADO/certificado.pem" \
    -keystore "$ESTADO/confianca.p12" -storetype PKCS12 -storepass changeit >"$ESTADO/keytool.log" 2>&1 \
    || { cat "$ESTADO/keytool.log" >&2; exit 1; }

"$@"
