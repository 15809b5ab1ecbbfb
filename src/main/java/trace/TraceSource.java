package trace;

/**
 * The target that AppUtils.drawFrame draws into. Nothing in the app reads or writes it, so it has
 * no members.
 */
public class TraceSource {
}
