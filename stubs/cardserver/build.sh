#!/usr/bin/env bash
# Part of the stand-in for the card server, which can't be had here.
# Lays out in folder $1 the files that the real server serves and HTTPHelper asks for: database.zip
# (cards.tsv, a card a line), and for every card a blank placeholder image in images/full_images/ and
# in each thumbnail folder, the thumbnail folders' zips and images/thumbnail_count.txt.
set -e
here=$(cd "$(dirname "$0")" && pwd)
out=$1
mkdir -p "$out/images"
# The card marked NOW was inserted today, so that it counts as new
sed "s/\tNOW\t/\t$(date +%s)000\t/" "$here/cards.tsv" > "$out/cards.tsv"
(cd "$out" && rm -f database.zip && python3 -m zipfile -c database.zip cards.tsv && rm cards.tsv)
folders="thumbnail_images thumbnail_images_low thumbnail_images_high"
cut -f2 "$here/cards.tsv" | while IFS= read -r name; do
  for folder in full_images $folders; do
    mkdir -p "$out/images/$folder"
    cp "$here/blank.jpg" "$out/images/$folder/$name.jpg"
  done
done
for folder in $folders; do
  (cd "$out/images" && rm -f "$folder.zip" && python3 -m zipfile -c "$folder.zip" "$folder/")
done
wc -l < "$here/cards.tsv" > "$out/images/thumbnail_count.txt"
