package zenbemex

/**
 * Errors of the licence check. CertifyInternetException means the certificate server could not be
 * reached, so a stored activation may still be used; NotCertifyInternetException is any other
 * refusal.
 */
class ValidatorExceptions {
    open class ValidatorException(message: String?) : Exception(message)
    class CertifyInternetException(message: String?) : ValidatorException(message)
    class NotCertifyInternetException(message: String?) : ValidatorException(message)
    class EnvironmentInfoMutateException(message: String?) : ValidatorException(message)
    class TimeCrackException(message: String?) : ValidatorException(message)
    class ValidatorIOException(message: String?) : ValidatorException(message)
    class VerifySignatureException(message: String?) : ValidatorException(message)
}
