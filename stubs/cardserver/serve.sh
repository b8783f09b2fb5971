#!/usr/bin/env bash
# Stand-in for the card server, which can't be had here: python3's http.server serves, on 127.0.0.1,
# the files that build.sh lays out from cards.tsv and blank.jpg. The port is $1, 8765 by default.
set -e
here=$(cd "$(dirname "$0")" && pwd)
root=$(mktemp -d)
bash "$here/build.sh" "$root"
cd "$root"
exec python3 -m http.server "${1:-8765}" --bind 127.0.0.1
