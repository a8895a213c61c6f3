#!/bin/bash
# Compiles src/main/AndroidManifest.xml + src/main/res (+ src/main/assets) with Debian's aapt (v1)
# into target/aapt/resources.ap_, with every resource id pinned to the id the committed R.java gives it.
# Usage: tools/aapt.sh <project basedir> <output dir>
set -euo pipefail
BASE=$1 OUT=$2
MANIFEST=$BASE/src/main/AndroidManifest.xml
RES=$BASE/src/main/res
R_JAVA=$BASE/src/main/java/com/talravo/lightapp/R.java
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

rm -rf "$OUT"; mkdir -p "$OUT/pass1" "$OUT/pin/values" "$OUT/gen"

# Pass 1: which resources does res/ define (real names: styles keep their dots here)?
aapt package -f -M "$MANIFEST" -S "$RES" -I "$FRAMEWORK" -F "$OUT/pass1/res.ap_"
aapt dump resources "$OUT/pass1/res.ap_" \
  | sed -n 's/^ *spec resource 0x[0-9a-f]* [^:]*:\([^/]*\)\/\([^:]*\):.*/\1 \2/p' > "$OUT/pass1/defined.txt"

# public.xml: a name R.java knows gets R.java's id; a new name gets the next id past R.java's
# last one of its type (a type R.java lacks gets a type id past R.java's last), so no id collides.
awk '
  function hex(s,   i, v) { v = 0; s = tolower(s); sub(/^0x/, "", s)
    for (i = 1; i <= length(s); i++) v = v * 16 + index("0123456789abcdef", substr(s, i, 1)) - 1
    return v }
  FNR == NR {                                   # R.java
    if ($0 ~ /static final class /) { t = $0; sub(/.*class /, "", t); sub(/[ {].*/, "", t); next }
    if (t == "styleable" || !match($0, /int [A-Za-z0-9_]+ *= *0x7f[0-9a-fA-F]+/)) next
    n = substr($0, RSTART + 4, RLENGTH - 4); v = n; sub(/ *=.*/, "", n); sub(/.*= */, "", v)
    id = hex(v); known[t "/" n] = id
    ty = int(id / 65536) % 256; typeid[t] = ty; if (ty > maxtype) maxtype = ty
    if (id % 65536 > last[t] || !(t in last)) last[t] = id % 65536
    next
  }
  {                                             # defined.txt: type name
    t = $1; n = $2; key = t "/" n; gsub(/\./, "_", key)
    if (key in known) id = known[key]
    else {
      if (!(t in typeid)) { typeid[t] = ++maxtype; last[t] = -1 }
      id = 2130706432 + typeid[t] * 65536 + (++last[t])   # 0x7f000000 + ...
      printf "%s %s 0x%08x\n", t, n, id > NEW
    }
    if (t == "id") printf "  <item type=\"id\" name=\"%s\" />\n", n   # aapt v1 pins no @+id id that values/ lacks
    printf "  <public type=\"%s\" name=\"%s\" id=\"0x%08x\" />\n", t, n, id
  }
  BEGIN { print "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>" }
  END   { print "</resources>" }
' NEW="$OUT/new-names.txt" "$R_JAVA" "$OUT/pass1/defined.txt" > "$OUT/pin/values/public.xml"
[ -s "$OUT/new-names.txt" ] && echo "aapt.sh: $(wc -l < "$OUT/new-names.txt") resource(s) not in R.java, ids in $OUT/new-names.txt" >&2

# Pass 2: the resources apk Robolectric loads (first -S is an overlay holding only the pins).
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$OUT/pin" -S "$RES" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -F "$OUT/resources.ap_" -J "$OUT/gen" --output-text-symbols "$OUT"
