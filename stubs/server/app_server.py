#!/usr/bin/env python3
"""Stand-in for the app's own server (not to be had here): a small HTTP server on localhost.

POST <prefix>PushNotifications/<ext>     give_permission, code, dt -> the messages of that language
POST <prefix>acommon/comments_ingest.php give_permission, item_id, dt -> the item's comments
POST <prefix>acommon/store_comment.php   give_permission, item_id, parent_id, author, email, content
GET  /shorten?url=ADDRESS                 a short address for TinyUrl; GET /s/N redirects to it
GET  anything else                        a file under files/ (images, RSS feeds, pages)

Answers are numbered objects {"0": {...}, "1": {...}}. Messages come from data/messages.json
(a list per language, or a numbered object sent as it is);
comments start from data/comments.json and posted ones are kept in memory, so the next ingest
returns them. A wrong give_permission gets 403. Usage: app_server.py [PORT] (default 8765).
"""
import json
import os
import sys
import threading
import time
from http.server import HTTPServer, BaseHTTPRequestHandler
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PERMISSION = "quaririx-app"
PREFIX = "/api/"
TYPES = {".png": "image/png", ".xml": "application/rss+xml", ".html": "text/html", ".mp3": "audio/mpeg"}

lock = threading.Lock()
with open(os.path.join(HERE, "data", "messages.json")) as f:
    MESSAGES = json.load(f)
with open(os.path.join(HERE, "data", "comments.json")) as f:
    COMMENTS = json.load(f)
SHORT = []


def numbered(items):
    return {str(i): item for i, item in enumerate(items)}


def comments_of(item_id):
    rows = COMMENTS.get(item_id, [])
    out = []
    for row in rows:
        if row["parent_id"] == "0":
            replies = [r for r in rows if r["parent_id"] == row["id"]]
            out.append(dict(row, replies=numbered(replies)))
    return numbered(out)


def store_comment(form):
    with lock:
        rows = COMMENTS.setdefault(form["item_id"], [])
        next_id = 1 + max([int(r["id"]) for rows_ in COMMENTS.values() for r in rows_] or [0])
        rows.append({"id": str(next_id), "parent_id": form.get("parent_id", "0"),
                     "author": form["author"], "email": form.get("email", ""),
                     "content": form["content"], "created": time.strftime("%Y-%m-%d %H:%M:%S")})
    return {"status": "ok", "id": str(next_id)}


class Handler(BaseHTTPRequestHandler):
    def send(self, code, body, kind="application/json", headers=()):
        data = body if isinstance(body, bytes) else body.encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        for name, value in headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True).items()}
        path = urlparse(self.path).path
        if not path.startswith(PREFIX):
            return self.send(404, "{}")
        if form.get("give_permission") != PERMISSION:
            return self.send(403, "{}")
        path = path[len(PREFIX):]
        if path.startswith("PushNotifications/"):
            messages = MESSAGES.get(form.get("code", ""), [])
            # A language may hold a numbered object as the server sends it (one with a gap in
            # its numbering); a list is numbered here.
            return self.send(200, json.dumps(messages if isinstance(messages, dict) else numbered(messages)))
        if path == "acommon/comments_ingest.php":
            return self.send(200, json.dumps(comments_of(form.get("item_id", ""))))
        if path == "acommon/store_comment.php":
            if not all(form.get(k) for k in ("item_id", "author", "content")):
                return self.send(400, "{}")
            return self.send(200, json.dumps(store_comment(form)))
        self.send(404, "{}")

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/shorten":
            long_url = parse_qs(url.query).get("url", [""])[0]
            if not long_url:
                return self.send(400, "", "text/plain")
            with lock:
                SHORT.append(long_url)
                n = len(SHORT)
            return self.send(200, "http://%s/s/%d" % (self.headers.get("Host"), n), "text/plain")
        if url.path.startswith("/s/"):
            n = int(url.path[3:]) if url.path[3:].isdigit() else 0
            if 0 < n <= len(SHORT):
                return self.send(302, "", "text/plain", [("Location", SHORT[n - 1])])
            return self.send(404, "", "text/plain")
        file = os.path.normpath(os.path.join(HERE, "files", url.path.lstrip("/")))
        if not file.startswith(os.path.join(HERE, "files")) or not os.path.isfile(file):
            return self.send(404, "", "text/plain")
        with open(file, "rb") as f:
            self.send(200, f.read(), TYPES.get(os.path.splitext(file)[1], "application/octet-stream"))

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    HTTPServer(("127.0.0.1", port), Handler).serve_forever()
