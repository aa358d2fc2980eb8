#!/usr/bin/env bash
# Android build step for Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin listed (classes into target/classes, test-only ones into
# target/test-classes), links src/main/res and the AARs' res with Debian's aapt, writes the app's R,
# a small R per library package, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
AAR=$T/aar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
mkdir -p "$T/classes" "$T/test-classes" "$T/assets"

# Unpacks the AARs of list $1 that are not unpacked yet; their jars go into $2.
unpack() {
  { tr ":" "\n" < "$1"; echo; } | while read -r aar; do
    [ -n "$aar" ] || continue
    dir=$AAR/$(basename "$aar" .aar)
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -q -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null || true
    done
    # Debian's aapt rejects <id name="x"/>: the unpacked copy gets the older form.
    if [ -d "$dir/res" ]; then
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's|<id name="([^"]+)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
    fi
    echo "$dir" >> "$AAR/order.txt"
  done
}

if ! cmp -s "$T/aars-test.txt" "$AAR/aars-test.txt" 2>/dev/null; then
  rm -rf "$AAR"
  mkdir -p "$AAR"
  unpack "$T/aars-main.txt" "$T/classes"
  unpack "$T/aars-test.txt" "$T/test-classes"
  cp "$T/aars-test.txt" "$AAR/aars-test.txt"
fi

# Resources: the app's first, then the AARs' in Maven's order (the leftmost -S wins).
res_args=(-S src/main/res)
while read -r dir; do
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done < "$AAR/order.txt"
rm -rf "$GEN" "$T/rtxt"
mkdir -p "$GEN" "$T/rtxt"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" -A "$T/assets" -J "$GEN" -F "$T/resources.ap_" --output-text-symbols "$T/rtxt"

# One R class per library package: the library's names with the app's final ids.
while read -r dir; do
  [ -f "$dir/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && cat "$dir/R.txt" >> "$T/rtxt/lib-$pkg.txt"
done < "$AAR/order.txt"
for lib in "$T"/rtxt/lib-*.txt; do
  [ -e "$lib" ] || continue
  pkg=$(basename "$lib" .txt); pkg=${pkg#lib-}
  [ "$pkg" = com.fenvitor.player.library ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  awk -v pkg="$pkg" '
    NR == FNR { key = $2 " " $3; $1 = $2 = $3 = ""; app[key] = substr($0, 4); next }
    { key = $2 " " $3; if ((key in app) && !(key in seen)) { seen[key] = 1; types[$2] = types[$2] sprintf("    public static %s %s = %s;\n", ($1 == "int[]" ? "final int[]" : "final int"), $3, app[key]) } }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (t in types) printf "  public static final class %s {\n%s  }\n", t, types[t]
      print "}"
    }' "$T/rtxt/R.txt" "$lib" > "$GEN/${pkg//.//}/R.java"
done

# Robolectric reads the linked resources from here.
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.fenvitor.player.library
PROPS
