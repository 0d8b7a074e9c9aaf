package bz.over.ludwig.ebnf.generated;

import java.util.zip.Inflater;

import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Nonterminal;
import bz.over.ludwig.ebnf.generated.InternalEBNFParser.Production;


@SuppressWarnings("all")
final class ParsingTables
{
    // Constants used for accessing both the ACTION table and the error recovery table
    public static final int ACTION_MASK   = 0xC000;  // 1100 0000 0000 0000
    public static final int VALUE_MASK    = 0x3FFF;  // 0011 1111 1111 1111

    // Constants used for accessing the ACTION table
    public static final int SHIFT_ACTION  = 0x8000;  // 1000 0000 0000 0000
    public static final int REDUCE_ACTION = 0x4000;  // 0100 0000 0000 0000
    public static final int ACCEPT_ACTION = 0xC000;  // 1100 0000 0000 0000

    // Constants used for accessing the error recovery table
    public static final int DISCARD_STATE_ACTION    = 0x0000;  // 0000 0000 0000 0000
    public static final int DISCARD_TERMINAL_ACTION = 0x8000;  // 1000 0000 0000 0000
    public static final int RECOVER_ACTION          = 0x4000;  // 0100 0000 0000 0000

    private static ParsingTables instance = null;

    public static ParsingTables getInstance()
    {
        if (instance == null)
            instance = new ParsingTables();
        return instance;
    }

    public int getActionCode(int state, Token lookahead)
    {
        return ActionTable.getActionCode(state, lookahead);
    }

    public int getActionCode(int state, int lookaheadTokenIndex)
    {
        return ActionTable.get(state, lookaheadTokenIndex);
    }

    public int getGoTo(int state, Nonterminal nonterminal)
    {
        return GoToTable.getGoTo(state, nonterminal);
    }

    public int getRecoveryCode(int state, Token lookahead)
    {
        return RecoveryTable.getRecoveryCode(state, lookahead);
    }

    /**
     * The ACTION table.
     * <p>
     * The ACTION table maps a state and an input symbol to one of four
     * actions: shift, reduce, accept, or error.
     */
    protected static final class ActionTable
    {
        /**
         * Returns the action the parser should take if it is in the given state
         * and has the given symbol as its lookahead.
         * <p>
         * The result value should be interpreted as follows:
         * <ul>
         *   <li> If <code>result & ACTION_MASK == SHIFT_ACTION</code>,
         *        shift the terminal and go to state number
         *        <code>result & VALUE_MASK</code>.
         *   <li> If <code>result & ACTION_MASK == REDUCE_ACTION</code>,
         *        reduce by production number <code>result & VALUE_MASK</code>.
         *   <li> If <code>result & ACTION_MASK == ACCEPT_ACTION</code>,
         *        parsing has completed successfully.
         *   <li> Otherwise, a syntax error has been found.
         * </ul>
         *
         * @return a code for the action to take (see above)
         */
        protected static int getActionCode(int state, Token lookahead)
        {
            assert 0 <= state && state < InternalEBNFParser.NUM_STATES;
            assert lookahead != null;

            return get(state, lookahead.getTerminal().getIndex());
        }

        protected static final int ERROR_VALUE = 0;

        protected static final int[] rowmap = new int[163];
        protected static final int[] columnmap = new int[32];
        protected static final int[][] sigmap = new int[163][1];
        protected static final int[][] table = new int[100][19];

        static
        {
            String[] encodedLines = new String[]
            {
                "eNqdmddvXUUQxu91bMepdpxGKnGqnXrTe3KSOL0nTiHV6YE0mhBCAhYUugQBIXoTUh4QL3nkgQf+",
                "NL7dndmdM7v3cLGjn3Zmvtk5u3P2rAOp1cJPnWgDo0B7rax1gE4wGnSBMWAsGAfGgwlgIugGPaJO",
                "TdRtI38S6AWTwRQwVeWNEmvooLGTYvz8aTRnOo28pufADDATzAKzwRwwFzwP5lG9PjAfLBD7WAgW",
                "gcW0pyWgHwyApWAZWA5W0H5lT1bS/nUP7bpWUV8aYDVYA9ZSn+q07nVgPdgANoJNYDP1agvYCraB",
                "7VR7B9gJCrBL9XO3WNseWt8g2Av2Ub/3gwPgIDgEDoMj4Cg4Bo5TjWnUzzbyT4CTtK9T4DQYAmfA",
                "WXAOnKfevwAugIvgErgMroCrYBhcA9fpvdzInMO6OEPtYk8d6hzWKZ47j23U+xrF2sT5nERar/M7",
                "G6bdluy0r6lmau0Nb3c+q9G5QRO7hv10xNsbppJOmu+W2SU/gYYdC7erdF7PEzyhJ4IHD1jw7Lqt",
                "M7jrQJ+v431aX0+je92fXWjFPH9eB6zf09EwjY7GH26E74AfnoX6Q4/+fmqpdTx7PFjY2l116w/u",
                "/evpELDPHSLb52Eu4Jhdj1yv3bOd8x69Sv7jumafbdeGUUJr7nH7cfWfGRofe2DTOqwW1ow5zkb8",
                "LGHz7D7cXtw8/3y7dx65J66n4Vml56pn27a6ftfdKbPQHK4Za5Tr4Bl9oX9NCD2lXBw/3DMG35bB",
                "d2XwDRZ44ZBrBneTwVkvrnjcUa1HuzhHsdHeNrizDO5E8zZ4A+C+/Mfm4ZszuN8Mvu3iksfNJ9vq",
                "xX2qNdPbZhb5/TQO0GjXhfvR4D41+B7NWIr/CPA9mp/AivjrxKykEd+B+QjgTjRrRK1jvlZx2RP2",
                "CNu86WuZtRRfFWu5UdQq7sKeSrXGelycbKfLWsOknxVr/YbGz6Nm9xj0n2n8Bdr5mGNtl4t72hSU",
                "Mz3u0Y07Y7/MLlHzC8zF3Wl2U++tjXvcHK+Vfoqb4A7NOUH+zVQv7onYvXy/CtyvxTyKqffo5kmd",
                "+/VWk1rXxV7e8b6MSVv/6H4VnUKjfslYSad+Odv265bq12iRe9v7MibtZF33VK0uod33voxJ2+U8",
                "oPFhZo/D5T1a32Jep1rDzfdYnFHrqgv7TPoe7fdYyj8jcjPfUCn3okfb2X79V60xHm3L8xX8x2pu",
                "h9A+oDPRkdeTdX2qao0S2meZcz/qf5zVa+o9XivHSro+q7rWDVXrRjlW0vWZGFJ7vCrsIe+XYldV",
                "/lAczbdN9o6/+5nvkDPe4/KFnfspZudpRU9G+zvtgh8ZI85jKX6JxstRk6P5Xq2zR+zzB+8zWtdz",
                "kruwV+X1RtjX555j9kwEzZ6JbnUmuj2G3p/Uw+/tbjoTM/KEdVXoyTgzT6hVoSfjrTgypX6puNR1",
                "LOnXRNWvieWYtLlf5nffr+T9Tkh9GdN6Kff0yMjOPT4yXK1MzMj7aRvFrkefkXp2jydHRm6uuwuv",
                "iffIf9+8Q++xP+Lm94t3eFfdhS95XF7GlnA87Enn7PA4LWNLOB5q6ZztHqdlbAnHQy2ds8tjXhX2",
                "o2hLzMs0vkK1lJ6814WpbzGv5fWqn+Jh6jM5vZS709PMlnBczw0UHqdlbAnHQ62MXrnncR5tZ3On",
                "xZHRuoxLXceKyXFkSrVUXOo6VkyNI1OqpeJS17FiShyZUi0Vl7qOFbfjyJRqqbjUc7HS3K2pz+T0",
                "yjOwhe6jd6PPSL2lWgtS3xK+xwXV80v3/SaKmegzUm+p1jqKvR99Ruot7XFJ6jM5vZT7oqeZLeG4",
                "niv1Uu3FtMcPo89IPbuuUyMjO/fYyHC1dPzEyHC1dHyPx2kZW8Lx0B+dc9BjPo62yzuYwvFQS+cM",
                "eswn0XZ5gykcD7Uyeum9zk99S/ge51eciTl5WtGTcVaeUKtCT8bpcWRK61ZxqedipbmTUp/J6c1i",
                "Ln4hHRkZb+nO2Zz6TE6vrLUx9ZmcXllrA905T6LPSL2lWmtTn8nplbX4/9d+GX1G6i397uD/Zv4q",
                "+ozUW6q1nGJfR5+Rekt7XJT6TE6vrPUg9ZmcXlmrL/Ut4c7pq5g7N08ruh6T2utTn8nplXtcnfpM",
                "Tq+stSr1mZxeWYv/7eLX6DNSb6nWstRncnplraW0rt+iz0g9O/eop5kt4bieGzjicVrGlnA81NI5",
                "BzxOy9gSjodaOme/x2kZW8LxUEvnHPY4LWNLOB5q6Zx9HqdlbAnHQy2dc8jjtIwt4XiopXP2epyW",
                "sSUcD7Uyeum8rUh9JqdXnvuB1Gdyeil3t6eZLeG4nuv5F406tgs=",
            };
            StringBuilder encoded = new StringBuilder(2332);
            for (String line : encodedLines)
                encoded.append(line);
            byte[] deflated = new byte[1748];
            base64Decode(deflated, encoded.toString());
            byte[] data = new byte[9032];
            Inflater inflater = new Inflater();
            inflater.setInput(deflated);
            try
            {
                inflater.inflate(data);
            }
            catch (java.util.zip.DataFormatException e)
            {
                throw new Error(e);
            }
            inflater.end();
            int offset = readInts(data, 0, rowmap);
            offset = readInts(data, offset, columnmap);
            for (int[] row : sigmap)
                offset = readInts(data, offset, row);
            for (int[] row : table)
                offset = readInts(data, offset, row);
        }

        private static int readInts(byte[] data, int offset, int[] into)
        {
            for (int i = 0; i < into.length; i++, offset += 4)
                into[i] = (data[offset] << 24) | ((data[offset+1] & 0xFF) << 16) | ((data[offset+2] & 0xFF) << 8) | (data[offset+3] & 0xFF);
            return offset;
        }

        public static int get(int row, int col)
        {
            if ((sigmap[row][col / 32] & (1 << (col % 32))) == 0)
                return ERROR_VALUE;
            return table[rowmap[row]][columnmap[col]];
        }
    }

    /**
     * The GOTO table.
     * <p>
     * The GOTO table maps a state and a nonterminal to a new state.
     * It is used when the parser reduces.  Suppose, for example, the parser
     * is reducing by the production <code>A ::= B C D</code>.  Then it
     * will pop three symbols from the <code>stateStack</code> and three symbols
     * from the <code>valueStack</code>.  It will look at the value now on top
     * of the state stack (call it <i>n</i>), and look up the entry for
     * <i>n</i> and <code>A</code> in the GOTO table to determine what state
     * it should transition to.
     */
    protected static final class GoToTable
    {
        /**
         * Returns the state the parser should transition to if the given
         * state is on top of the <code>stateStack</code> after popping
         * symbols corresponding to the right-hand side of the given production.
         *
         * @return the state to transition to (0 <= result < InternalEBNFParser.NUM_STATES)
         */
        protected static int getGoTo(int state, Nonterminal nonterminal)
        {
            assert 0 <= state && state < InternalEBNFParser.NUM_STATES;
            assert nonterminal != null;

            return get(state, nonterminal.getIndex());
        }

        protected static final int ERROR_VALUE = -1;

        protected static final int[] rowmap = new int[163];
        protected static final int[] columnmap = new int[36];
        protected static final int[][] sigmap = new int[163][2];
        protected static final int[][] table = new int[9][30];

        static
        {
            String[] encodedLines = new String[]
            {
                "eNq9VctO20AUdW1DzHsah0chQErbP6CBApWIRHkGCTZAN93QDd1XFYIFFdt2VdiHfEkX/S/3OJxB",
                "48nYHgfBkY7uZB733Md44jhGvEiZczn2aH1tT5+Fnxj9YMnJhzzvar48w15Xm/cde7g5vk3wc+J2",
                "c2oj62B73gZ9mk+vBx9+SqxFUSqwNzDk7imxyPsS7xsAB8EhcBgcAUfBMVCAL8EyfYRgBRynvwlq",
                "hNw/CU6Br8BpcAasgrOxnyBY12NL4iY8uB+s56RXY2XL4t7Kc7LioUj+FiLTXUU7/1C4IGHtOy6E",
                "MY6iaPjtTr+k1eL6t9AaNt/r7HiF/PYf/Kd8G42ud+JRYNdS424ttIIev1Mj0uvjWNUnt3kNS98N",
                "p12kjjXNPjX+sk5p9RLPFMdz552Hqx7vj4Vf/Z4fgYt8U0O+w+/5FteV93gJfMOWVOkjftOX+T50",
                "3uoIgP0AvgWPwdOIwHiFdhX8Qd0N8JPU5XqddlbT3eR/wBZ1t6m7C+5Q9x11f4J7YDPWBffBNfrt",
                "0gXnMvLd5Dld96ui+xE8B68Nuic8/5n2LNaNFOD3fKzL8WGWLuc6uhzHut84btLuK77VfGtRBnLy",
                "/a7qcs8fJd8vmu6FWmfOjdCOynwtdF8bdG/BXzb5gpfqvSqQ729dl/sS/dXW7tR8Tf016dIm+pvS",
                "n658lbWzyAImXWXNSvc/lviygA==",
            };
            StringBuilder encoded = new StringBuilder(712);
            for (String line : encodedLines)
                encoded.append(line);
            byte[] deflated = new byte[532];
            base64Decode(deflated, encoded.toString());
            byte[] data = new byte[3180];
            Inflater inflater = new Inflater();
            inflater.setInput(deflated);
            try
            {
                inflater.inflate(data);
            }
            catch (java.util.zip.DataFormatException e)
            {
                throw new Error(e);
            }
            inflater.end();
            int offset = readInts(data, 0, rowmap);
            offset = readInts(data, offset, columnmap);
            for (int[] row : sigmap)
                offset = readInts(data, offset, row);
            for (int[] row : table)
                offset = readInts(data, offset, row);
        }

        private static int readInts(byte[] data, int offset, int[] into)
        {
            for (int i = 0; i < into.length; i++, offset += 4)
                into[i] = (data[offset] << 24) | ((data[offset+1] & 0xFF) << 16) | ((data[offset+2] & 0xFF) << 8) | (data[offset+3] & 0xFF);
            return offset;
        }

        public static int get(int row, int col)
        {
            if ((sigmap[row][col / 32] & (1 << (col % 32))) == 0)
                return ERROR_VALUE;
            return table[rowmap[row]][columnmap[col]];
        }
    }

    /**
     * The error recovery table.
     * <p>
     * See {@link #attemptToRecoverFromSyntaxError()} for a description of the
     * error recovery algorithm.
     * <p>
     * This table takes the state on top of the stack and the current lookahead
     * symbol and returns what action should be taken.  The result value should
     * be interpreted as follows:
     * <ul>
     *   <li> If <code>result & ACTION_MASK == DISCARD_STATE_ACTION</code>,
     *        pop a symbol from the parser stacks; a &quot;known&quot; sequence
     *        of symbols has not been found.
     *   <li> If <code>result & ACTION_MASK == DISCARD_TERMINAL_ACTION</code>,
     *        a &quot;known&quot; sequence of symbols has been found, and we
     *        are looking for the error lookahead symbol.  Shift the terminal.
     *   <li> If <code>result & ACTION_MASK == RECOVER_ACTION</code>, we have
     *        matched the error recovery production
     *        <code>Production.values[result & VALUE_MASK]</code>, so reduce
     *        by that production (including the lookahead symbol), and then
     *        continue with normal parsing.
     * </ul>
     * If it is not possible to recover from a syntax error, either the state
     * stack will be emptied or the end of input will be reached before a
     * RECOVER_ACTION is found.
     *
     * @return a code for the action to take (see above)
     */
    protected static final class RecoveryTable
    {
        protected static int getRecoveryCode(int state, Token lookahead)
        {
            assert 0 <= state && state < InternalEBNFParser.NUM_STATES;
            assert lookahead != null;

            return get(state, lookahead.getTerminal().getIndex());
        }

        protected static final int ERROR_VALUE = 0;

        protected static final int[] rowmap = new int[163];
        protected static final int[] columnmap = new int[32];
        protected static final int[][] sigmap = new int[163][1];
        protected static final int[][] table = new int[1][1];

        static
        {
            String[] encodedLines = new String[]
            {
                "eNpjYBgFo2AUjIJRMNgAAAWcAAE=",
            };
            StringBuilder encoded = new StringBuilder(28);
            for (String line : encodedLines)
                encoded.append(line);
            byte[] deflated = new byte[20];
            base64Decode(deflated, encoded.toString());
            byte[] data = new byte[1436];
            Inflater inflater = new Inflater();
            inflater.setInput(deflated);
            try
            {
                inflater.inflate(data);
            }
            catch (java.util.zip.DataFormatException e)
            {
                throw new Error(e);
            }
            inflater.end();
            int offset = readInts(data, 0, rowmap);
            offset = readInts(data, offset, columnmap);
            for (int[] row : sigmap)
                offset = readInts(data, offset, row);
            for (int[] row : table)
                offset = readInts(data, offset, row);
        }

        private static int readInts(byte[] data, int offset, int[] into)
        {
            for (int i = 0; i < into.length; i++, offset += 4)
                into[i] = (data[offset] << 24) | ((data[offset+1] & 0xFF) << 16) | ((data[offset+2] & 0xFF) << 8) | (data[offset+3] & 0xFF);
            return offset;
        }

        public static int get(int row, int col)
        {
            if ((sigmap[row][col / 32] & (1 << (col % 32))) == 0)
                return ERROR_VALUE;
            return table[rowmap[row]][columnmap[col]];
        }
    }

    protected static final int base64Decode(byte[] decodeIntoBuffer, String encodedString)
    {
        int[] encodedBuffer = new int[4];
        int bytesDecoded = 0;
        int inputLength = encodedString.length();

        if (inputLength % 4 != 0) throw new IllegalArgumentException("Invalid Base64-encoded data (wrong length)");

        for (int inputOffset = 0; inputOffset < inputLength; inputOffset += 4)
        {
            int padding = 0;

            for (int i = 0; i < 4; i++)
            {
                char value = encodedString.charAt(inputOffset + i);
                if (value >= 'A' && value <= 'Z')
                    encodedBuffer[i] = value - 'A';
                else if (value >= 'a' && value <= 'z')
                    encodedBuffer[i] = value - 'a' + 26;
                else if (value >= '0' && value <= '9')
                    encodedBuffer[i] = value - '0' + 52;
                else if (value == '+')
                    encodedBuffer[i] = 62;
                else if (value == '/')
                    encodedBuffer[i] = 63;
                else if (value == '=')
                    { encodedBuffer[i] = 0; padding++; }
                else throw new IllegalArgumentException("Invalid character " + value + " in Base64-encoded data");
            }

            assert 0 <= padding && padding <= 2;

            decodeIntoBuffer[bytesDecoded+0] = (byte)(  ((encodedBuffer[0] & 0x3F) <<  2)
                                                      | ((encodedBuffer[1] & 0x30) >>> 4));
            if (padding < 2)
               decodeIntoBuffer[bytesDecoded+1] = (byte)(  ((encodedBuffer[1] & 0x0F) <<  4)
                                                         | ((encodedBuffer[2] & 0x3C) >>> 2));

            if (padding < 1)
               decodeIntoBuffer[bytesDecoded+2] = (byte)(  ((encodedBuffer[2] & 0x03) <<  6)
                                                         |  (encodedBuffer[3] & 0x3F));

            bytesDecoded += (3 - padding);
        }

        return bytesDecoded;
    }
}
