#!/usr/bin/env python3
# Stand-in for the geocoding web service the app calls at
# http://maps.google.com/maps/api/geocode/json: answers on 127.0.0.1:80 from the small place table
# below; no network. The hosts file next to it maps that host to 127.0.0.1 for the JVM.
#   ?address=<words>  every place whose address holds all the words (none for blank input)
#   ?latlng=<lat>,<lng>  the nearest place
import json, re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

# address, lat, lng, locality, state, country, postal code
PLACES = [
    ("Golden Gate Park, San Francisco, CA, USA", 37.7694, -122.4862, "San Francisco", "CA", "US", "94122"),
    ("Balboa Park, San Diego, CA, USA", 32.7341, -117.1446, "San Diego", "CA", "US", "92101"),
    ("Central Park, New York, NY, USA", 40.7829, -73.9654, "New York", "NY", "US", "10024"),
    ("Hyde Park, London, UK", 51.5073, -0.1657, "London", "England", "GB", "W2 2UH"),
    ("Olympic Park, Beijing, China", 39.9929, 116.3965, "Beijing", "Beijing", "CN", "100101"),
    ("Century Park, Shanghai, China", 31.2196, 121.5447, "Shanghai", "Shanghai", "CN", "200135"),
]
TYPES = ("locality", "administrative_area_level_1", "country", "postal_code")


def words(text):
    return re.findall(r"\w+", text.lower())


def result(place):
    address, lat, lng = place[:3]
    parts = [{"long_name": name, "short_name": name, "types": [kind, "political"]}
             for kind, name in zip(TYPES, place[3:])]
    return {"formatted_address": address, "geometry": {"location": {"lat": lat, "lng": lng}},
            "address_components": parts}


def lookup(query):
    if "latlng" in query:
        lat, lng = (float(v) for v in query["latlng"][0].split(","))
        return [min(PLACES, key=lambda p: (p[1] - lat) ** 2 + (p[2] - lng) ** 2)]
    wanted = words(query.get("address", [""])[0])
    return [p for p in PLACES if wanted and set(wanted) <= set(words(p[0]))]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        if url.path != "/maps/api/geocode/json":
            self.send_error(404)
            return
        found = [result(p) for p in lookup(parse_qs(url.query))]
        body = json.dumps({"results": found, "status": "OK" if found else "ZERO_RESULTS"}).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=UTF-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
