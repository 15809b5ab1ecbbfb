package model;

/**
 * Type of AppUtils.logWriter. Nothing in the app reads or writes it, so it has no members.
 */
public class MatchResult {
}
