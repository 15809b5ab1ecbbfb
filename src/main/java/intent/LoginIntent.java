package intent;

/**
 * Argument type of the IdentifierClient(LoginIntent, LoginIntent) constructor, which reads
 * nothing from it, so it has no members.
 */
public class LoginIntent {
}
