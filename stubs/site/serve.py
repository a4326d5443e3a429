"""Stand-in for the mod website, which can't be reached here: serves this folder on localhost:8765,
with Content-Disposition: attachment on the files under files/. Run: python3 stubs/site/serve.py"""
import functools, http.server, os


class Handler(http.server.SimpleHTTPRequestHandler):
    def end_headers(self):
        if self.path.startswith("/files/"):
            self.send_header("Content-Disposition", 'attachment; filename="%s"' % os.path.basename(self.path))
        super().end_headers()


folder = os.path.dirname(os.path.abspath(__file__))
http.server.ThreadingHTTPServer(("127.0.0.1", 8765), functools.partial(Handler, directory=folder)).serve_forever()
