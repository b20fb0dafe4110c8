/*
 * Converts the modeler's point and color embeddings to and from text for a serializer that both
 * saves and loads. Loading first calls searchCompatibleEmbedding to map a stored name to one of
 * the modeler's embeddings. Each value then passes through unserialize, and saving passes each
 * value through serialize. The names "position", "point" and "coord" all resolve to the single
 * point embedding and share one "x y z" format. "color" holds one integer. Only 3-dimensional maps
 * are accepted.
 */
package up.xlim.joptopt.tools;

import java.util.List;
import java.util.StringTokenizer;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.exception.JerboaException;
import up.jerboa.util.serialization.EmbeddingSerializationKind;
import up.jerboa.util.serialization.jba.JBAEmbeddingSerialization;
import up.xlim.joptopt.bridge.JoptoptBridge;
import up.xlim.joptopt.ebd.JColor;
import up.xlim.joptopt.ebd.Point;
import up.xlim.joptopt.gen.Joptopt;

public class JBAJoptOpt implements JBAEmbeddingSerialization {
    private JoptoptBridge bridge;
    private Joptopt modeler;

    public JBAJoptOpt(Joptopt modeler, JoptoptBridge bridge) {
        this.bridge = bridge;
        this.modeler = modeler;
    }

    @Override
    public EmbeddingSerializationKind kind() {
        // Declares that this class handles both directions, matching the serialize and unserialize
        // pair below.
        return EmbeddingSerializationKind.SAVEANDLOAD;
    }

    @Override
    public boolean manageDimension(int dim) {
        // Any dimension other than 3 returns false, so this serializer is not used for other maps.
        if(dim==3){
            return true;
        } else {
            return false;
        }
    }

    @Override
    public JerboaEmbeddingInfo searchCompatibleEmbedding(String name, JerboaOrbit orb, String clazz) {
        // All three point aliases return the same embedding, so data stored under any of them
        // loads into the modeler's one point embedding. An unknown name returns null, meaning no
        // compatible embedding.
        switch (name) {
                 case "position":
				      return modeler.getPoint();

				 case "point":
				      return modeler.getPoint();

				 case "coord":
				      return modeler.getPoint();

				 case "color":
				      return modeler.getColor();

				default:
				return null;
        }
    }

    /**
     * No post-load work is done, so loaded darts are left exactly as unserialize built them.
     */
    @Override
    public void completeProcess(JerboaGMap gmap, List<JerboaDart> created) throws JerboaException {
    }

    @Override
    public CharSequence serialize(JerboaEmbeddingInfo info, Object ebd) {
        // The three point aliases produce identical text; for example, a point (1, 2.5, 0) becomes
        // "1.0 2.5 0.0".
        switch (info.getName()) {
            case "position":{
                Point castedValue = (Point) ebd;
                return String.join(" ",  // space separation
            		Double.toString(castedValue.getX()),
            		Double.toString(castedValue.getY()),
            		Double.toString(castedValue.getZ()));
                 }
             case "point":{
                Point castedValue = (Point) ebd;
                return String.join(" ",  // space separation
            		Double.toString(castedValue.getX()),
            		Double.toString(castedValue.getY()),
            		Double.toString(castedValue.getZ()));
                 }
             case "coord":{
                Point castedValue = (Point) ebd;
                return String.join(" ",  // space separation
            		Double.toString(castedValue.getX()),
            		Double.toString(castedValue.getY()),
            		Double.toString(castedValue.getZ()));
                 }
             case "color":{
                JColor castedValue = (JColor) ebd;
                // A color is stored as the single int from getRGB, and unserialize reads it back
                // with Integer.parseInt.
                return Integer.toString(castedValue.getRGB());
                         }

            default: return null ;
        } 
    }

    @Override
    public Object unserialize(JerboaEmbeddingInfo info, String src) {
        // Null, empty or the text "null" gives a null value before tokenizing, since nextToken
        // would throw on an empty string.
        if (src==null || src.isEmpty() || src.equals("null"))
            return null;
        // The default delimiters are whitespace, so "1.0 2.5 0.0" yields three tokens. Extra
        // tokens are ignored, and too few throw NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(src);
        switch (info.getName()) {
            case "position":{
                // space separation
                String sx = tokenizer.nextToken();
                String sy = tokenizer.nextToken();
                String sz = tokenizer.nextToken();
                return new Point(Double.parseDouble(sx),Double.parseDouble(sy),Double.parseDouble(sz));
                        }

            case "point":{
                // space separation
                String sx = tokenizer.nextToken();
                String sy = tokenizer.nextToken();
                String sz = tokenizer.nextToken();
                return new Point(Double.parseDouble(sx),Double.parseDouble(sy),Double.parseDouble(sz));
                        }

            case "coord":{
                // space separation
                String sx = tokenizer.nextToken();
                String sy = tokenizer.nextToken();
                String sz = tokenizer.nextToken();
                return new Point(Double.parseDouble(sx),Double.parseDouble(sy),Double.parseDouble(sz));
                        }

            case "color":{
                  return new JColor(Integer.parseInt(tokenizer.nextToken()));

              }

            default : return null ;
        }
    }

}
