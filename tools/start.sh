#!/usr/bin/env bash
# Start the app as a person would: builds when needed, starts the stand-in company server
# (stubs/server, data in stubs/server/data, uploads under target/server) on 127.0.0.1, prints its
# URL for the setup wizard, starts the stand-in printer (stubs/printer, jobs under target/printer) on
# 127.0.0.1, runs AuroraLogonActivity in the text device (stubs/device) on this terminal, and stops
# both when the device ends.
# Usage: tools/start.sh [PORT]   (default 8085; the environment may give DEVICE_LAUNCHER=CLASS for another
# first screen, SERVER_DATA=DIR for another data folder, PRINTER_PORT=N for the printer, default 9100, and
# DEVICE_ID=ID for the phone's id, default a1b2c3d4e5f60718, the phone the data links to Ana Lopez)
set -euo pipefail
cd "$(dirname "$0")/.."
port=${1:-8085}

newest_src=$(find src/main stubs pom.xml -newer target/classes/device/TextDevice.class -print -quit 2>/dev/null || true)
if [ ! -f target/classes/device/TextDevice.class ] || [ -n "$newest_src" ]; then
    echo "building..." >&2
    mvn -q -o test-compile </dev/null >&2 || mvn -q test-compile </dev/null >&2
fi
if [ ! -f target/start.cp ] || [ pom.xml -nt target/start.cp ]; then
    mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test </dev/null >&2 \
        || mvn -q dependency:build-classpath -Dmdep.outputFile=target/start.cp -Dmdep.includeScope=test </dev/null >&2
fi
cp="target/test-classes:target/classes:$(cat target/start.cp)"

mkdir -p target/server
java -cp target/classes server.StandInServer "$port" "${SERVER_DATA:-stubs/server/data}" target/server > target/server/server.log 2>&1 &
server=$!
printer=
trap 'kill "$server" $printer 2>/dev/null || true' EXIT
for _ in $(seq 50); do
    grep -q "stand-in server:" target/server/server.log 2>/dev/null && break
    kill -0 "$server" 2>/dev/null || { cat target/server/server.log >&2; exit 1; }
    sleep 0.1
done
url="http://127.0.0.1:$port/webservices/fieldappws.asmx"
echo "Stand-in company server: $url"
echo "(in the setup wizard type: 127.0.0.1:$port)"

printer_port=${PRINTER_PORT:-9100}
bt=00:0C:BF:00:00:01
mkdir -p target/printer
java -cp target/classes printer.StandInPrinter "$printer_port" target/printer "$bt" > target/printer/printer.log 2>&1 &
printer=$!
for _ in $(seq 50); do
    grep -q "stand-in printer:" target/printer/printer.log 2>/dev/null && break
    kill -0 "$printer" 2>/dev/null || { cat target/printer/printer.log >&2; exit 1; }
    sleep 0.1
done
echo "Stand-in printer: 127.0.0.1:$printer_port (type it in the printer's connection settings), Bluetooth $bt"
echo "(what it receives: target/printer/printer.log and job-N.bin; to pair it, in the device: bluetooth on, then bluetooth pair $bt)"

java --add-opens=java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Ddevice.launcher="${DEVICE_LAUNCHER:-com.syleza.aurorasfa.activities.AuroraLogonActivity}" \
    ${DEVICE_ID:+"-Ddevice.id=$DEVICE_ID"} \
    "-Ddevice.bluetooth=Impresora de prueba@$bt=127.0.0.1:$printer_port" \
    -cp "$cp" device.TextDevice
