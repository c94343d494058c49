package unnamed;

/** Marks an object that handles update checks for the activity; it asks for no members. */
public interface UpdateCheckHandler {
}
