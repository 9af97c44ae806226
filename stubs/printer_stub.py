#!/usr/bin/env python3
"""Local stand-in for the printer cloud and for one printer's own HTTP API.

This is NOT the real cloud or real printer firmware: it is a small test double
for the app's printer-setup flow. One process serves both, so that a Wi-Fi
setting sent to the printer makes the cloud report that printer online.
Replies are computed from printers.json (next to this file) and from the
in-memory state changed by requests; nothing is written back to the file.

Usage: python3 printer_stub.py PORT      (binds 127.0.0.1:PORT, runs until killed)
"""
import copy, html, json, os, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "printers.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PRINTERS = copy.deepcopy(DATA["printers"])   # cloud records; "online" changes at runtime
DEVICE = DATA["device"]                      # the printer behind the hotspot
STATE = copy.deepcopy(DEVICE["state"])       # its live detail/info/status fields
STATE["printerDevSn"] = DEVICE["printer_sn"]
LOCK = threading.Lock()
SCAN_JOBS = [0]

DETAIL_FIELDS = ["cartridge", "errorCode", "firmwareVersion", "macAddress", "netWorkMode", "paperType",
                 "printerDevSn", "printerInnerIp", "printerMask", "printerStatus", "printerType", "SSID"]
INFO_FIELDS = ["colorType", "firmwareVersion", "paperType", "printModeType", "printerDevSn", "scanSource"]
STATUS_FIELDS = ["errorCode", "firmwareVersion", "paperType", "printerDevSn", "printerStatus", "printerType"]


def pick(fields):
    return {k: STATE.get(k) for k in fields}


def cloud_lookup(field, value, port):
    if not value:
        return {"code": "1001", "msg": "缺少参数 " + field, "data": None}
    for p in PRINTERS:
        if p[field] == value:
            info = dict(p["product_info"], icon="http://127.0.0.1:%d/icons/%s" % (port, quote(p["product_info"]["icon"])))
            return {"code": "0", "msg": "success", "data": {
                "printer_sn": p["printer_sn"], "printer_name": p["printer_name"], "bind_status": p["bind_status"],
                "online": p["online"], "product_info": info}}
    return {"code": "1004", "msg": "未找到打印机", "data": None}


def wifi_setting(params):
    ssid, key = params.get("ssid", ""), params.get("key", "")  # a null key (dropped by Gson) counts as ""
    if not ssid:
        return {"code": "1001", "msg": "缺少参数 ssid", "data": None}
    network = next((n for n in DEVICE["networks"] if n["ssid"] and n["ssid"] == ssid), None)
    if network is None:
        return {"code": "2001", "msg": "未找到该网络: " + ssid, "data": None}
    if key != network["key"]:
        return {"code": "2002", "msg": "WiFi 密码错误", "data": None}
    STATE.update(netWorkMode="WIFI", SSID=ssid, printerInnerIp=DEVICE["ip_on_wifi"])
    for p in PRINTERS:
        if p["printer_sn"] == DEVICE["printer_sn"]:
            p["online"] = True
    return {"code": "0", "msg": "success", "data": ssid}


def fw_start():
    if STATE["printerStatus"] != "idle":
        return {"code": "1", "msg": "printer is " + STATE["printerStatus"], "printerStatus": STATE["printerStatus"]}
    STATE["printerStatus"] = "upgrading"
    return {"code": "0", "msg": "firmware update started", "printerStatus": "upgrading",
            "firmwareVersion": STATE["firmwareVersion"]}


def clean():
    return {"cleanResult": "success", "Code": "0"}


def net_scan(params):
    # postScanRequest joins the reply's lines without separators, drops the first 7
    # characters ("STATUS=") and cuts at "SHORTCUT", so every line ends with ';'.
    shortcut = "SHORTCUT=" + params.get("NAME", "none") + "\n"
    if "SCANTYPE" not in params:
        return "STATUS=ERROR;\nREASON=missing SCANTYPE;\n" + shortcut
    SCAN_JOBS[0] += 1
    lines = ["STATUS=OK;", "JOBID=%d;" % SCAN_JOBS[0], "SCANTYPE=%s;" % params["SCANTYPE"]]
    lines += ["%s=%s;" % (k, params[k]) for k in ("RESOLUTION", "SCANSOURCE") if k in params]
    return "\n".join(lines) + "\n" + shortcut


def type_page(step):
    models = {}
    for p in PRINTERS:
        if step in p["steps"]:
            models[p["product_info"]["model"]] = p["product_info"]["name"]
    items = "".join("<li>%s — %s</li>" % (html.escape(m), html.escape(n)) for m, n in models.items())
    body = "<ul>%s</ul>" % items if items else "<p>没有适用的机型</p>"
    return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>查看机型</title>"
            "<meta name=\"viewport\" content=\"width=device-width\"></head><body>"
            "<h3>适用于 %s 的机型</h3>%s<p>(测试替身页面)</p></body></html>" % (html.escape(step), body))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request()

    def do_POST(self):
        self.handle_request()

    def params(self):
        """Query parameters merged with a JSON or form body."""
        params = dict(parse_qsl(urlsplit(self.path).query, keep_blank_values=True))
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if "json" in (self.headers.get("Content-Type") or "") or raw.lstrip().startswith("{"):
            body = json.loads(raw) if raw.strip() else {}
            if not isinstance(body, dict):
                raise ValueError("JSON body must be an object")
            params.update({k: "" if v is None else str(v) for k, v in body.items()})
        else:
            params.update(parse_qsl(raw, keep_blank_values=True))
        return params

    def handle_request(self):
        path = urlsplit(self.path).path
        try:
            params = self.params()
        except ValueError as e:  # bad JSON (json.JSONDecodeError) or bad UTF-8
            return self.reply(400, {"code": "400", "msg": "bad request body: %s" % e, "data": None})
        port = self.server.server_address[1]
        get_only = {"/wifi/list": lambda: {"code": "0", "msg": "", "data": [
                        {"ssid": n["ssid"], "anthenc": n["anthenc"], "quality": n["quality"]} for n in DEVICE["networks"]]},
                    "/device/detail": lambda: pick(DETAIL_FIELDS), "/device/info": lambda: pick(INFO_FIELDS),
                    "/device/status": lambda: pick(STATUS_FIELDS), "/device/fwStart": fw_start, "/device/clean": clean}
        post_only = {"/wifi/setting": lambda: wifi_setting(params), "/netscan/post": lambda: net_scan(params)}
        with LOCK:
            if path == "/printer/openinfo/from/qrcode":
                return self.reply(200, cloud_lookup("qrcode", unquote(params.get("qrcode", "")), port))
            if path.startswith("/printer/openinfo/"):
                return self.reply(200, cloud_lookup("printer_sn", unquote(path[len("/printer/openinfo/"):]), port))
            if path == "/printer/type":
                return self.reply(200, type_page(params.get("type", "")), "text/html; charset=utf-8")
            if path.startswith("/icons/"):
                name = unquote(path[len("/icons/"):])
                icons = {p["product_info"]["icon"] for p in PRINTERS}
                if name in icons and os.path.isfile(os.path.join(HERE, name)):
                    with open(os.path.join(HERE, name), "rb") as f:
                        return self.reply(200, f.read(), "image/png")
            handler = (get_only if self.command == "GET" else post_only).get(path)
            if handler:
                result = handler()
                return self.reply(200, result, "text/plain; charset=utf-8" if isinstance(result, str) else None)
            if path in get_only or path in post_only:
                return self.reply(405, {"code": "405", "msg": "method not allowed: " + self.command, "data": None})
        self.reply(404, {"code": "404", "msg": "not found: " + path, "data": None})

    def reply(self, status, body, content_type=None):
        if not isinstance(body, (bytes, str)):
            body, content_type = json.dumps(body, ensure_ascii=False), "application/json; charset=utf-8"
        data = body.encode("utf-8") if isinstance(body, str) else body
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_request(self, code="-", size="-"):  # one line per request, also for errors http.server sends
        sys.stderr.write("%s -> %s\n" % (self.requestline, getattr(code, "value", code)))
        sys.stderr.flush()

    def log_error(self, *args):
        pass


def main():
    if len(sys.argv) != 2 or not sys.argv[1].isdigit() or not 0 < int(sys.argv[1]) < 65536:
        sys.exit("usage: python3 %s PORT   (PORT 1-65535)" % sys.argv[0])
    port = int(sys.argv[1])
    try:
        server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    except OSError as e:
        sys.exit("printer_stub: cannot listen on 127.0.0.1:%d (%s); is the port already in use?" % (port, e.strerror))
    sys.stderr.write("printer_stub: cloud + printer stand-in on http://127.0.0.1:%d (device %s)\n"
                     % (port, DEVICE["printer_sn"]))
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
