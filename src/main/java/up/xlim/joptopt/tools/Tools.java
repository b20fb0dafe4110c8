package up.xlim.joptopt.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.util.Pair;
import up.xlim.joptopt.ebd.AbstractEbd;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.tools.enums.Operations;
import up.xlim.joptopt.tools.oldFMM.FMMConstants;

/**
 * Static helpers only; the private constructor prevents instantiation.
 */
public class Tools {

    private Tools() {//must be static
    }

    /**
     * Get a random float between min (included) and max (excluded)
     * @param min minimum value
     * @param max maximum value
     * @return a random float between min and max
     */
    public static float randomFloat(float min, float max) {
        return (ThreadLocalRandom.current().nextFloat() * (max - min)) + min;
    }

    /**
     * Get a random double between min (included) and max (excluded)
     * @param min minimum value
     * @param max maximum value
     * @return a random double between min and max
     */
    public static double randomDouble(double min, double max) {
        return ThreadLocalRandom.current().nextDouble(min, max);
    }

    /**
     * Get a random integer between min (included) and max (excluded)
     * @param min minimum value
     * @param max maximum value
     * @return a random integer between min and max
     */
    public static int randomInteger(int min, int max) {
        return ThreadLocalRandom.current().nextInt(min,max);
    }
    /**
     * <p>Compute a vector operation between two tables of element of the same size</p>
     * <p>Example</p>
     * <code> operation( new double[]{1,8,2} , new double[]{1,4,2} , Operations.ADDITION)</code>
     * <p>=> new double[]{2,12,4}</p>
     * @param tab1 tab1
     * @param tab2 tab2
     * @param op operation to apply (see {@link Operations} for available operations)
     * @return result of the operation as new array
     * @see Operations
     * */
    public static double[] operation(double[] tab1, double[] tab2, Operations op){
        // The input is copied first, so tab1 is never modified and a new array is returned.
        double[] tmpTab1 = tab1.clone();
        // Throws IllegalArgumentException when tab2 is null or the lengths differ.
        if(Objects.isNull(tab2) || tab1.length != tab2.length)
            throw new IllegalArgumentException();

        for (int i = 0; i < tab1.length; i++) {
            switch (op){
                case ADDITION:
                    tmpTab1[i] += tab2[i];
                    break;
                case MULTIPLICATION:
                    tmpTab1[i] *= tab2[i];
                    break;
                default: throw new IllegalArgumentException("must provide an operand");
            }

        }
        return tmpTab1;
    }

    /**
     * {@link #operation(double[],double[],Operations)}
     */
    public static double[] operation(float coef, double[] tab2, Operations op){
        // Expands the scalar into an array of the same length so the element-wise overload can be
        // reused.
        double[] tab1= new double[tab2.length];
        for (int i = 0; i < tab2.length; i++) tab1[i] = coef;
        return operation(tab1,tab2,op);
    }

    /**
     * Solves the equation a*x^2+b*x+c=0.
     * @param coeffs coeffs List where index 0 is the constant c, 1 is b (x) and 2 is a (x^2)
     * @return a list of equations solutions
     * @exception RuntimeException if not exactly 3 coeffs are provided or if there's no real solution
     */
    public static List<Double> quadraticEquation(List<Double> coeffs) {

        // The list is ordered from constant to squared coefficient, the reverse of the argument
        // order of the overload below.
        if (coeffs.size() != 3) {
            throw new RuntimeException("Must have 3 coeffs");
        }
        Double a = coeffs.get(2);
        Double b = coeffs.get(1);
        Double c = coeffs.get(0);
        return quadraticEquation(a,b,c);
    }

    public static List<Double> quadraticEquation(Double a, Double b, Double c) {
        double delta;
        delta = b * b - 4 * a * c;
        // a equal to 0 is rejected even though the linear case has a solution.
        if (a == 0)
            throw new RuntimeException("Divide by 0");

        if (delta < 0) {
            throw new RuntimeException("No real solution");
        } else if (delta == 0) {
            return List.of(round(-b / (2 * a),15));
        } else {
            double sqrtDelta = Math.sqrt(delta);
            return List.of(round((-b - sqrtDelta) / (2 * a),15), round((-b + sqrtDelta) / (2 * a),15));

        }
    }

    /**
     * Return true if string is a valid double
     * @param strNum is the string to test
     * @return true if string is a valid double
     */
    public static boolean isNumeric(String strNum) {
        if (strNum == null) {
            return false;
        }
        try {
            Double.parseDouble(strNum);
        } catch (NumberFormatException nfe) {
            return false;
        }
        return true;
    }

    /**
     * Round a number of "places" decimals
     * @param value number to round
     * @param places number of decimals to keep
     * @return the rounded number
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        // Infinity cannot be held by BigDecimal, so it is mapped to just below or just above
        // FMMConstants.DISTANCE_MAX_VALUE instead.
        if (Double.isInfinite(value)){
            return value > 0 ? FMMConstants.DISTANCE_MAX_VALUE-1 : FMMConstants.DISTANCE_MAX_VALUE+1;
        }
        // Going through Double.toString keeps the shortest decimal form, so 0.1 stays 0.1 rather
        // than its exact binary expansion.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        // Rounds once, with HALF_DOWN for positives and HALF_UP otherwise; e.g. 2.346 with places 1
        // becomes 2.3.
        bd = bd.setScale(places, value > 0 ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Round a number of "places" decimals
     * @param value number to round
     * @param places number of decimals to keep
     * @return the rounded number
     */
    public static double round(String value, int places) {
        // Rejects a negative scale and any string that Double.parseDouble cannot read.
        if (places < 0 || !isNumeric(value)) throw new IllegalArgumentException();

        double valueDouble = Double.parseDouble(value);
        // Built from the original text, so the decimal digits as written are kept; the parsed
        // double is used only for the sign.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, valueDouble > 0 ? RoundingMode.HALF_DOWN : RoundingMode.HALF_UP);

        return bd.doubleValue();
    }

    /**
     * write the string "toWrite" to the given fileName
     * @param toWrite string to write
     * @param fileName the file name
     * @throws IOException if cannot write
     */
    public static void writeInFile(String toWrite, String fileName) throws IOException {
        Path path = Paths.get(fileName);
        // Encodes with the platform default charset; the file is created or truncated.
        byte[] strToBytes = toWrite.getBytes();
        Files.write(path,strToBytes);
    }

    /**
     * display a prompt to ask user a value
     * @param message the message to show to the user
     * @param placeholder the placeholder to show to the user
     * @return the integer entered by user
     */
    public static int askUserInt(String message, String placeholder){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        // Cancelling the dialog yields null and non-numeric input fails, both throwing
        // NumberFormatException.
        return Integer.parseInt(JOptionPane.showInputDialog(frame,message, placeholder));
    }

    /**
     * display a prompt to ask user a value
     * @return the integer entered by user
     */
    public static int askUserInt(){
        return askUserInt("Enter an integer","");
    }

    /**
     * display a prompt to ask user a vector of three float numbers as a string
     * @return the vector entered by user
     */
    public static Vector askForVector(){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        String vectorInput = JOptionPane.showInputDialog(frame, "Enter an vector 3", "0,0,0");
        // Splits on commas only, so "1,2,3" works; cancelling makes vectorInput null and throws.
        return new Vector(Arrays.stream(vectorInput.split(",")).map(Float::parseFloat).collect(Collectors.toList()));
    }

    /**
     * display a prompt to ask user a comma separated list of strings
     * @param message the message to show to the user
     * @param placeholder the placeholder to show to the user
     * @return the strings entered by user, or null if nothing was entered
     */
    public static List<String> askUserStringList(String message, String placeholder){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        return Optional.ofNullable(JOptionPane.showInputDialog(frame, message, placeholder))
                .filter(s -> !s.isEmpty())
                .map(s -> Arrays.stream(s.split(",")).map(String::trim).collect(Collectors.toList())).orElse(null);
    }

    /**
     * display a prompt to ask user a point
     * @return the point entered by user
     */
    public static Point askPoint(){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        String input = JOptionPane.showInputDialog(frame,"Enter the coordinates","0,0,0");
        return new Point(Arrays.stream(input.split(",")).map(Float::parseFloat).collect(Collectors.toList()));
    }

    /**
     * get the darts holding a specific ebd value on a gmap
     */
    public static <T> List<JerboaDart> getDartsFromEbd(JerboaGMap gMap, String embedding, Object ebdValue){
        // Darts without this embedding are skipped before equals is called on the value.
        return gMap.stream().filter(dart -> Objects.nonNull(dart.ebd(embedding)))
                .filter(dart -> dart.ebd(embedding).equals(ebdValue))
                .collect(Collectors.toList());
    }

    /**
     * get the last object of a provided list
     * @param l List
     */
    public static <T> T getLast(List<T> l){
        // Throws IndexOutOfBoundsException on an empty list.
        return l.get(l.size() - 1);
    }

    /**
     * Let user provide a boolean
     */
    public static Boolean askUserBoolean(String message){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        // Any answer but "y" or "Y" is false; cancelling throws because the input is null.
        String input = JOptionPane.showInputDialog(frame, message,"y/n").toUpperCase(Locale.ROOT);
        return input.equals("Y");
    }

    /**
     * display a prompt to ask user a value
     * @param message the message to show to the user
     * @param placeholder the placeholder to show to the user
     * @return the double entered by user
     */
    public static Double askUserDouble(String message, String placeholder){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        // Null for cancel or empty input; non-numeric text throws NumberFormatException.
        return Optional.ofNullable(JOptionPane.showInputDialog(frame, message,placeholder))
                .filter(s -> !s.isEmpty())
                .map(Double::parseDouble)
                .orElse(null);
    }

    /**
     * display a prompt to ask user a string
     * @param message the message to show to the user
     * @return the string entered by user
     */
    public static String askUserString(String message){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        return JOptionPane.showInputDialog(frame, message,"input");
    }

    /**
     * Display a message
     * @param message the message to show to the user
     */
    public static void display(String message){
        JFrame frame = new JFrame();
        frame.setLocationRelativeTo(null);
        JOptionPane.showMessageDialog(frame, message);
    }

    /**
     * Each line is "id;distance"; reading stops at end of file or at the first empty line, and a
     * repeated id keeps its last value.
     */
    public static Map<Long, Double> getControlDistanceFromFile(String filePath) throws IOException {
        Map<Long,Double> controlMap = new HashMap<>();
        Path path = Paths.get(filePath);
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            String line = reader.readLine();
            while (Objects.nonNull(line) && !line.isEmpty()) {
                List<String> lineSplit = Arrays.stream(line.split(";")).collect(Collectors.toList());

                controlMap.put(Long.parseLong(lineSplit.get(0)),Double.parseDouble(lineSplit.get(1)));
                line = reader.readLine();
            }
        }
        return controlMap;
    }

    public static List<Pair<Pair<Integer, Integer>, Integer>> getIntensityFromFile(String filePath) throws RuntimeException {
        List<Pair<Pair<Integer, Integer>, Integer>> speedMap = new ArrayList<>();
        Path path = Paths.get(filePath);
        try (BufferedReader reader = Files.newBufferedReader(path)) {
            String line = reader.readLine();
            // Each line is "a;b;value" as three integers; reading stops at the first empty line,
            // and IO failures are rethrown as RuntimeException.
            while (Objects.nonNull(line) && !line.isEmpty()) {
                List<String> lineSplit = Arrays.stream(line.split(";")).collect(Collectors.toList());

                speedMap.add(new Pair<>(new Pair<>(Integer.parseInt(lineSplit.get(0)), Integer.parseInt(lineSplit.get(1))), Integer.parseInt(lineSplit.get(2))));
                line = reader.readLine();
            }
            return speedMap;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Display an embedding with debug
     */
    public static void displayEmbedding(JerboaDart dart, String embedding) {
            // Throws ClassCastException when the embedding value is not an AbstractEbd.
            display(((AbstractEbd) dart.ebd(embedding)).toStringDebug());
    }
}
