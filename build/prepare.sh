#!/usr/bin/env bash
# Prepares the build (run by Maven in generate-sources):
# 1. unpacks each AAR of target/aar (classes.jar and libs/*.jar) into target/classes, which is on
#    every class path, and mends the four things in their res/ that Debian's aapt can't read;
# 2. compiles src/main/res with the AARs' res/ into target/resources.ap_ and the R classes of
#    com.talvaro.arworld.preview, com.talvaro.arworld and com.unity3d.player (the same ids), and
#    writes for each AAR package an R whose inner classes extend the app's;
# 3. copies the sources that are not on sources-left-out.txt, with the stand-ins of stubs/, to
#    target/src-main and target/src-test, where the compilers read them;
# 4. writes the file through which Robolectric finds the manifest and the resources;
# 5. compiles the stand-in of the AR engine's native libraries (stubs/native) with gcc into
#    target/native, the tests' java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/aar-x $t/test-classes/com/android/tools

# 1. AARs
res_dirs=()
packages=()
for aar in $t/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar-x/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"
        unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
        done
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
                -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' \
                -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g'
            find "$dir/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
        fi
        touch "$dir/.done"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
    fi
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done

# 3. sources (before the R classes, which land in the same folder)
copy_sources() { # $1 target folder, $2... source roots
    local out=$1; shift
    rm -rf "$out"; mkdir -p "$out"
    for src in "$@"; do
        [ -d "$src" ] || continue
        (cd "$src" && find . -type f \( -name '*.java' -o -name '*.kt' \)) | sed 's#^\./##' | while read -r f; do
            if ! grep -qxF "$src/$f" sources-left-out.txt; then
                mkdir -p "$out/$(dirname "$f")"
                cp "$src/$f" "$out/$f"
            fi
        done
    done
}
copy_sources $t/src-main src/main/java stubs/java
copy_sources $t/src-test src/test/java stubs/server

# 2. resources
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" "${assets[@]}" \
    -I $fw -J $t/src-main -F $t/resources.ap_ \
    --extra-packages com.talvaro.arworld:com.unity3d.player
app_r=$t/src-main/com/talvaro/arworld/preview/R.java
for r in $app_r $t/src-main/com/talvaro/arworld/R.java $t/src-main/com/unity3d/player/R.java; do
    sed -i 's/public static final class/public static class/' "$r"
done
types=$(sed -n 's/^    public static class \([a-z]*\) {/\1/p' $app_r)
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    case $pkg in com.talvaro.arworld*|com.unity3d.player) continue ;; esac
    out=$t/src-main/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for type in $types; do
            echo "    public static class $type extends com.talvaro.arworld.preview.R.$type {}"
        done
        echo "}"
    } > "$out"
done

# 4. Robolectric's view of the app
{
    echo "android_merged_manifest=$root/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$root/$t/resources.ap_"
    echo "android_custom_package=com.talvaro.arworld.preview"
    if [ -d src/main/assets ]; then echo "android_merged_assets=$root/src/main/assets"; fi
} > $t/test-classes/com/android/tools/test_config.properties

# 5. the AR engine's native libraries (a stand-in whose methods do nothing)
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
mkdir -p $t/native
if [ ! $t/native/libAREngine.so -nt stubs/native/arengine.c ]; then
    gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" stubs/native/arengine.c -o $t/native/libAREngine.so
    cp $t/native/libAREngine.so $t/native/libARRender.so
fi
