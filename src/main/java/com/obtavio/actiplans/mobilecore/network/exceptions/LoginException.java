/*
 * Checked login failures, one nested subtype for each reason, all under InteractingException so
 * callers can catch them as one group.
 */
package com.obtavio.actiplans.mobilecore.network.exceptions;

/**
 * Indicates that error happened during login or activation and login can't be implemented.
 */
abstract public class LoginException extends InteractingException {
    public LoginException() {

    }

    public LoginException(Throwable cause) {
        super(cause);
    }

    /**
     * AuthenticationFailed and AccountDisabled are the only subtypes that can wrap a cause.
     */
    public static class AuthenticationFailed extends LoginException {
        public AuthenticationFailed() {

        }

        public AuthenticationFailed(Throwable cause) {
            super(cause);
        }
    }

    public static class AccountDisabled extends LoginException {
        public AccountDisabled() {

        }

        public AccountDisabled(Throwable cause) {
            super(cause);
        }
    }

    /**
     * Subtypes declared without constructors get only the implicit no-arg one, so no cause can be
     * attached to them.
     */
    public static class TrialExpired extends LoginException {
    }

    public static class NoActiveLicense extends LoginException {
    }

    public static class LicenseViolated extends LoginException {
    }

    public static class LicenseValidationFailed extends LoginException {
    }

    /**
     * No LoginResult.ResultCode constant matches this subtype by name.
     */
    public static class IncompatibleServerVersion extends LoginException {
    }

    public static class AccountNotActivatedException extends LoginException {
    }

    public static class HasNoPasswordException extends LoginException {
    }

    public static class TooManyLoginFailuresException extends LoginException {
    }

}
