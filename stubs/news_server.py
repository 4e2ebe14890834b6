#!/usr/bin/env python3
"""Stand-in for the channel's news service, which can't be had here.

Serves the app's endpoints on 127.0.0.1 from news.json beside this file; every answer is computed
from that data on each request. Usage: python3 stubs/news_server.py PORT
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs, urlparse

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "news.json")
SECTIONS = {"/GetTopNews.php": ("TopNews", "Top"), "/GetFlashNews.php": ("FlashNews", "Flash")}


def news(data, category, section=None):
    """Items of a category (absent or "null": every one) and section, newest first."""
    items = [i for i in data["items"] if category in (None, "null", i["category"])
             and section in (None, i["section"])]
    return sorted(items, key=lambda i: (i["adate"], i["atime"]), reverse=True)


def answer(path, query):
    with open(DATA, encoding="utf-8") as f:
        data = json.load(f)
    category = query.get("category", [None])[0]
    if path == "/GetMarqueeNews.php":
        return {"MarqueeNews": data["MarqueeNews"]}
    if path == "/GetHomeNews.php":
        return {key: news(data, category, section)
                for key, section in [("HomeNews", "Home"), ("TopNews", "Top"), ("FlashNews", "Flash")]}
    if path == "/GetLatestNews.php":
        items = news(data, category)
        if "page" in query and "num" in query:
            page, num = int(query["page"][0]), int(query["num"][0])
            size = num // page
            items = items[(page - 1) * size:page * size]
        return {"LatestNews": items}
    if path in SECTIONS:
        key, section = SECTIONS[path]
        return {key: news(data, category, section)}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        result = answer(url.path, parse_qs(url.query))
        if result is None:
            self.send_error(404)
            return
        body = json.dumps(result).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
