#!/usr/bin/env python3
"""Stand-in for the outside servers the app talks to and that can't be had here (the supplier's
server, SEFAZ, the NF-e service, the CNPJ registry): one local program on http port 80 and https
port 443, with a module per server beside it.

The app is not changed: its fixed host names reach 127.0.0.1 through the JVM setting
-Djdk.net.hosts.file=stubs/hosts, and its https calls trust this program's self-signed
certificate through -Djavax.net.ssl.trustStore (see stubs/com-servidores.sh).

Usage: python3 stubs/servidor.py <data folder> <state folder> [http port] [https port]

Every stubs/*.py module that defines HOSTS (list of host names) and handle(req) is loaded; a
request goes to the module whose HOSTS holds its Host header. req has .method .host .path
(decoded, without query) .query (dict of str) .headers .body (bytes) .dados (the data folder,
a pathlib.Path); handle returns (status, content_type, body_bytes).
"""
import http.server
import importlib.util
import pathlib
import ssl
import subprocess
import sys
import threading
import traceback
import urllib.parse

PASTA = pathlib.Path(__file__).resolve().parent
sys.dont_write_bytecode = True  # keep stubs/ free of __pycache__


class Pedido:
    def __init__(self, metodo, host, caminho, query, headers, corpo, dados):
        self.method, self.host, self.path, self.query = metodo, host, caminho, query
        self.headers, self.body, self.dados = headers, corpo, dados


def carregar_modulos():
    destinos = {}
    for arquivo in sorted(PASTA.glob('*.py')):
        if arquivo.name == 'servidor.py':
            continue
        spec = importlib.util.spec_from_file_location('stub_' + arquivo.stem, arquivo)
        modulo = importlib.util.module_from_spec(spec)
        try:
            spec.loader.exec_module(modulo)
        except Exception:
            traceback.print_exc()  # one broken module leaves the others serving
            continue
        for host in getattr(modulo, 'HOSTS', []):
            destinos[host.lower()] = modulo
    return destinos


def certificado(estado, hosts):
    """Self-signed certificate naming every host; made again when the host list changes."""
    cert, chave, lista = estado / 'certificado.pem', estado / 'chave.pem', estado / 'hosts.txt'
    nomes = '\n'.join(sorted(hosts))
    if not (cert.exists() and chave.exists() and lista.exists() and lista.read_text() == nomes):
        san = 'subjectAltName=' + ','.join('DNS:' + h for h in sorted(hosts))
        subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-days', '3650',
                        '-subj', '/CN=stubs', '-addext', san, '-keyout', str(chave), '-out', str(cert)],
                       check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
        lista.write_text(nomes)
    return cert, chave


class Servidor(http.server.ThreadingHTTPServer):
    def handle_error(self, request, client_address):
        if not isinstance(sys.exc_info()[1], OSError):  # a client that hung up is no error
            super().handle_error(request, client_address)


def main():
    dados = pathlib.Path(sys.argv[1]).resolve()
    estado = pathlib.Path(sys.argv[2]).resolve()
    porta_http = int(sys.argv[3]) if len(sys.argv) > 3 else 80
    porta_https = int(sys.argv[4]) if len(sys.argv) > 4 else 443
    dados.mkdir(parents=True, exist_ok=True)
    estado.mkdir(parents=True, exist_ok=True)
    destinos = carregar_modulos()
    log = open(estado / 'servidor.log', 'a', buffering=1)

    class Tratador(http.server.BaseHTTPRequestHandler):
        def setup(self):
            if isinstance(self.request, ssl.SSLSocket):
                self.request.settimeout(30)
                self.request.do_handshake()
            super().setup()

        def atender(self):
            partes = urllib.parse.urlsplit(self.path)
            host = (self.headers.get('Host') or '').split(':')[0].lower()
            tamanho = int(self.headers.get('Content-Length') or 0)
            corpo = self.rfile.read(tamanho) if tamanho else b''
            if self.headers.get('Transfer-Encoding', '').lower() == 'chunked':
                while True:
                    n = int(self.rfile.readline().split(b';')[0], 16)
                    corpo += self.rfile.read(n)
                    self.rfile.readline()
                    if n == 0:
                        break
            query = {k: v[0] for k, v in urllib.parse.parse_qs(partes.query, keep_blank_values=True).items()}
            modulo = destinos.get(host)
            try:
                if modulo is None:
                    status, tipo, resposta = 404, 'text/plain', ('host desconhecido: ' + host).encode()
                else:
                    status, tipo, resposta = modulo.handle(Pedido(self.command, host, urllib.parse.unquote(partes.path),
                                                                  query, self.headers, corpo, dados))
            except Exception:
                status, tipo, resposta = 500, 'text/plain', traceback.format_exc().encode()
            self.send_response(status)
            self.send_header('Content-Type', tipo)
            self.send_header('Content-Length', str(len(resposta)))
            self.end_headers()
            if self.command != 'HEAD':
                self.wfile.write(resposta)

        do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = atender

        def log_message(self, formato, *args):
            log.write('%s %s\n' % (self.headers.get('Host') if hasattr(self, 'headers') else '-', formato % args))

    contexto = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    contexto.load_cert_chain(*certificado(estado, destinos.keys()))
    servidores = [Servidor(('', porta_http), Tratador)]
    seguro = Servidor(('', porta_https), Tratador)
    seguro.socket = contexto.wrap_socket(seguro.socket, server_side=True, do_handshake_on_connect=False)
    servidores.append(seguro)
    for s in servidores[1:]:
        threading.Thread(target=s.serve_forever, daemon=True).start()
    servidores[0].serve_forever()


if __name__ == '__main__':
    main()
