package com.brasano.tid_bluetooth.iprobe.command;

/**
 * Outgoing commands are format templates. RESPONSE_ entries are regular expressions that must
 * match the whole reply line, because they are used with String.matches.
 */
public enum DeviceCommand {

    START_TPMS("JT>TR\n"), // Iniciar medición de los vientos de neumáticos
    START_RFID("GR10010E\n"), // Iniciar lectura de RFID
    /**
     * Takes a bank digit, a number zero-padded to three digits, and the tag, e.g. "GW1002ABCD". It
     * has no trailing newline.
     */
    WRITE_RFID("GW%s%03d%s"), // Iniciar escritura de RFID
    STOP_RFID("GO"), // Cancelar lectura o escritura de RFID

    ENABLE_BUTTON("NTE"), // Habilitar botón
    ENABLE_REPORT("R%s"), // Seleccionar formato de reporte
    ENABLE_PRESSION("UP%s"), // Seleccionar unidad de presión
    ENABLE_TREAT_DEPTH("UT%s"), // Seleccionar unidad de mediciones
    /**
     * Takes a measure letter and a three-digit value, e.g. "AT050".
     */
    ENABLE_STABLE_READING("A%s%03d"), // Activar medicion estable para medir la banda de rodamiento

    /**
     * Tread depth value
     */
    RESPONSE_WEAR("T(.*)"),
    /**
     * Groups: an 8-hex-digit id, then pressure, temperature, battery and power as two hex digits
     * each. Each "." skips one character.
     */
    RESPONSE_TPMS("^<W:([0-9A-F]{8})-([0-9A-F]{2})-([0-9A-F]{2})-([0-9A-F]{2})-.-.-([0-9A-F]{2})$"),
    RESPONSE_PRESURE("P(.*)"),
    RESPONSE_RFID("GR(.*)"),
    RESPONSE_WRITE_RFID("GW(.*)"),
    /**
     * Also matches RESPONSE_WRITE_RFID, so it must be tested first.
     */
    RESPONSE_WRITE_SUCCESS("GW0103"),
    RESPONSE_TIMEOUT("GST"),
    RESPONSE_BUTTON_CLICKED("N1"),
    RESPONSE_BUTTON_DOUBLE_CLICKED("N2"),
    RESPONSE_TPMS_START("<TR"),
    RESPONSE_TPMS_END("<T0");

    private String command;

    DeviceCommand(String commandStr) {
        command = commandStr;
    }

    public final byte[] getBytes(Object... args) {
        String strCommand = (args == null || args.length <= 0) ? command : String.format(command, args);
        return strCommand.getBytes();
    }

    public final String getCommand() {
        return command;
    }
}
