package up.jerboa.util.serialization.jba;

import java.util.List;

import up.jerboa.core.JerboaDart;
import up.jerboa.core.JerboaEmbeddingInfo;
import up.jerboa.core.JerboaGMap;
import up.jerboa.core.JerboaOrbit;
import up.jerboa.exception.JerboaException;
import up.jerboa.util.serialization.EmbeddingSerializationKind;

/**
 * What a modeler tells JBAFormat about its embeddings: which dimension it reads, which of its
 * embeddings takes a stored one, and how values turn into text and back.
 */
public interface JBAEmbeddingSerialization {

	/**
	 * What this serializer can do with a file. JBAFormat relies on two rules: serialize must give
	 * one line, or saving fails, and a RuntimeException from unserialize is reported with the line
	 * number of the value.
	 */
	public EmbeddingSerializationKind kind();

	/**
	 * True when a file of this dimension can be loaded.
	 */
	public boolean manageDimension(int dim);

	/**
	 * The modeler's embedding that receives the stored one of this name, orbit and class name, or
	 * null to skip it.
	 */
	public JerboaEmbeddingInfo searchCompatibleEmbedding(String name, JerboaOrbit orb, String clazz);

	/**
	 * Called once the darts of a file are linked and their embeddings set.
	 */
	public void completeProcess(JerboaGMap gmap, List<JerboaDart> created) throws JerboaException;

	/**
	 * The text of a value, on one line, or null when this embedding is not saved.
	 */
	public CharSequence serialize(JerboaEmbeddingInfo info, Object ebd);

	/**
	 * The value read back from the text serialize gave.
	 */
	public Object unserialize(JerboaEmbeddingInfo info, String src);
}
