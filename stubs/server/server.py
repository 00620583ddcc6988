#!/usr/bin/env python3
"""Stand-in for the app's servers (stubs/, not the real ones), on 127.0.0.1:443 over HTTPS.

The JVM setting -Djdk.net.hosts.file=stubs/server/hosts sends the app's host names here. It serves
the catalogue API (?get_recent=N, ?ad_id_test=) from data/*.json, the panel's and the files host's
upload/ folders from data/files, and a translation endpoint that marks the text with the target
language, as "[de] text", since no translation can be had here. At start it makes a self-signed
certificate for those names and a trust store, run/trust.p12 (password changeit), for the tests.
"""
import http.server
import json
import os
import re
import ssl
import subprocess
import urllib.parse

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = os.path.join(HERE, "data")
RUN = os.path.join(HERE, "run")


def make_certificate():
    os.makedirs(RUN, exist_ok=True)
    names = open(os.path.join(HERE, "hosts")).read().split()[1:]
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30",
                    "-subj", "/CN=stub", "-addext", "subjectAltName=" + ",".join("DNS:" + n for n in names),
                    "-keyout", RUN + "/key.pem", "-out", RUN + "/cert.pem"], check=True, capture_output=True)
    if os.path.exists(RUN + "/trust.p12"):
        os.remove(RUN + "/trust.p12")
    subprocess.run(["keytool", "-importcert", "-noprompt", "-alias", "stub", "-file", RUN + "/cert.pem",
                    "-keystore", RUN + "/trust.p12", "-storetype", "PKCS12", "-storepass", "changeit"],
                   check=True, capture_output=True)


def load(name):
    with open(os.path.join(DATA, name), encoding="utf-8") as f:
        return json.load(f)


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        query = urllib.parse.parse_qs(url.query, keep_blank_values=True)
        path = re.sub("/+", "/", url.path)
        if path.endswith("/api/api.php") and "get_recent" in query:
            products = sorted(load("products.json"), key=lambda p: p["product_id"], reverse=True)
            self.reply(200, "application/json; charset=utf-8", json.dumps(products[:int(query["get_recent"][0])]))
        elif path.endswith("/api/api.php") and "ad_id_test" in query:
            self.reply(200, "application/json; charset=utf-8", json.dumps(load("ads.json")))
        elif path == "/translate_a/single" and "q" in query and "tl" in query:
            text = query["q"][0]
            reply = [[["[%s] %s" % (query["tl"][0], text), text, None, None, 1]], None, query.get("sl", ["auto"])[0]]
            self.reply(200, "application/json; charset=utf-8", json.dumps(reply))
        elif "/upload/" in path and os.path.isfile(os.path.join(DATA, "files", os.path.basename(path))):
            with open(os.path.join(DATA, "files", os.path.basename(path)), "rb") as f:
                kind = "image/png" if path.endswith(".png") else "application/octet-stream"
                self.reply(200, kind, f.read())
        else:
            self.reply(404, "text/plain", "not found")

    def reply(self, status, kind, body):
        body = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    # Bound before the certificate is made, so a second start fails without touching a running one's.
    server = http.server.ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    make_certificate()
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(RUN + "/cert.pem", RUN + "/key.pem")
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("stub server ready on https://127.0.0.1:443", flush=True)
    server.serve_forever()
