/*
 * Emits the Java source of a static `base64Decode` method for generated parsers.
 * `process(PrintStream)` stores the stream in `out` and writes the method text line by line
 * through the `print` helpers, and `process()` captures that same text as a String. The emitted
 * method decodes each group of four characters into up to three bytes and returns the count
 * written.
 */
package bz.over.ludwig.lr.codegen;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Template class for the <code>base64Decode()</code> method, a protected static method emitted into
 * generated LR parsers.
 */

public class Base64DecodeTemplate
{
    private PrintStream out;

    private static String multiline(String prefix, String string)
    {
        String[] lines = string.split("\r|\n|\r\n");
        StringBuilder result = new StringBuilder();
        for (int i=0; i < lines.length; i++)
        {
            if (i > 0)
                result.append('\n');
            result.append(prefix);
            result.append(lines[i]);
        }
        return result.toString();
    }

    /**
     * A null argument prints nothing at all.
     */
    private void print(Object object)
    {
        if (object != null)
            out.print(object.toString());
    }

    private void print(String string)
    {
        out.print(string);
    }

    /**
     * Collects the output in memory and converts it using the platform's default charset.
     */
    public String process()
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        process(new PrintStream(bytes));
        return bytes.toString();
    }

    /**
     * `out` must be assigned before any `print` call, because both helpers write to it.
     */
    public void process(PrintStream out)
    {
        this.out = out;
        print("    protected static final int base64Decode(byte[] decodeIntoBuffer, String encodedString)\n");
        print("    {\n");
        print("        int[] encodedBuffer = new int[4];\n");
        print("        int bytesDecoded = 0;\n");
        print("        int inputLength = encodedString.length();\n");
        print("\n");
        // Each group is exactly four characters, so a length that is not a multiple of four is
        // rejected before any byte is written.
        print("        if (inputLength % 4 != 0) throw new IllegalArgumentException(\"Invalid Base64-encoded data (wrong length)\");\n");
        print("\n");
        print("        for (int inputOffset = 0; inputOffset < inputLength; inputOffset += 4)\n");
        print("        {\n");
        print("            int padding = 0;\n");
        print("\n");
        print("            for (int i = 0; i < 4; i++)\n");
        print("            {\n");
        print("                char value = encodedString.charAt(inputOffset + i);\n");
        // Maps each character to its 6-bit value: A-Z give 0-25, a-z give 26-51, digits give
        // 52-61, '+' gives 62 and '/' gives 63. '=' contributes 0 and is counted as padding.
        print("                if (value >= 'A' && value <= 'Z')\n");
        print("                    encodedBuffer[i] = value - 'A';\n");
        print("                else if (value >= 'a' && value <= 'z')\n");
        print("                    encodedBuffer[i] = value - 'a' + 26;\n");
        print("                else if (value >= '0' && value <= '9')\n");
        print("                    encodedBuffer[i] = value - '0' + 52;\n");
        print("                else if (value == '+')\n");
        print("                    encodedBuffer[i] = 62;\n");
        print("                else if (value == '/')\n");
        print("                    encodedBuffer[i] = 63;\n");
        print("                else if (value == '=')\n");
        print("                    { encodedBuffer[i] = 0; padding++; }\n");
        print("                else throw new IllegalArgumentException(\"Invalid character \" + value + \" in Base64-encoded data\");\n");
        print("            }\n");
        print("\n");
        print("            assert 0 <= padding && padding <= 2;\n");
        print("\n");
        // Example: "TWE=" gives 19, 22, 4 and 0 with padding 1. The first byte is
        // (19<<2)|(22>>>4), which is 77. The second is ((22&15)<<4)|(4>>>2), which is 97. The
        // third byte is skipped.
        print("            decodeIntoBuffer[bytesDecoded+0] = (byte)(  ((encodedBuffer[0] & 0x3F) <<  2)\n");
        print("                                                      | ((encodedBuffer[1] & 0x30) >>> 4));\n");
        print("            if (padding < 2)\n");
        print("               decodeIntoBuffer[bytesDecoded+1] = (byte)(  ((encodedBuffer[1] & 0x0F) <<  4)\n");
        print("                                                         | ((encodedBuffer[2] & 0x3C) >>> 2));\n");
        print("\n");
        print("            if (padding < 1)\n");
        print("               decodeIntoBuffer[bytesDecoded+2] = (byte)(  ((encodedBuffer[2] & 0x03) <<  6)\n");
        print("                                                         |  (encodedBuffer[3] & 0x3F));\n");
        print("\n");
        // The caller's buffer needs three bytes per group, minus padding in the final group, or
        // the emitted method throws ArrayIndexOutOfBoundsException.
        print("            bytesDecoded += (3 - padding);\n");
        print("        }\n");
        print("\n");
        print("        return bytesDecoded;\n");
        print("    }\n");
    }
}
