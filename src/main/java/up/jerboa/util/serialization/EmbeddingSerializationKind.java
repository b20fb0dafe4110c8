package up.jerboa.util.serialization;

/**
 * What an embedding serializer can do with a file.
 */
public enum EmbeddingSerializationKind {
	/**
	 * The only kind: a serializer here both writes and reads.
	 */
	SAVEANDLOAD
}
