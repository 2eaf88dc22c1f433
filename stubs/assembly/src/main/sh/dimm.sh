#!/bin/bash
# Arranca el DIMM (stand-in) con el plug-in MID: Equinox con el workbench de Eclipse.
# Datos (workspace, -data): $DIMM_DATA, por omisión $HOME/dimm-workspace.
DIR="$(cd "$(dirname "$0")" && pwd)"
DATA="${DIMM_DATA:-$HOME/dimm-workspace}"
mkdir -p "$DATA"
exec java -cp "$(echo "$DIR"/plugins/org.eclipse.osgi-*.jar)" org.eclipse.core.runtime.adaptor.EclipseStarter \
    -configuration "file:$DIR/configuration/" -clean -data "$DATA" -consoleLog -clearPersistedState "$@"
