package tw.taldavik.cert.cert

import java.io.IOException

/**
 * Errors of the certificate server exchange. Only ReadingAssetsException is an IOException:
 * Certificator catches IOException first, so NetworkConnectionIOException (the server could not be
 * reached) must not be one to pass on to the callers' offline path.
 */
class CertExceptions {
    class ReadingAssetsException(message: String) : IOException(message)
    class NetworkConnectionIOException(message: String) : Exception(message)
    class NotNetworkConnectionIOException(message: String) : Exception(message)
    class HttpReturnNot200Exception(message: String) : Exception(message)
    class GetSettledSSLContextException(message: String) : Exception(message)
    class CertServerExceptions(message: String) : Exception(message)
    class RegInfoNotMatch(message: String) : Exception(message)
    class DuplicatedUUID(message: String) : Exception(message)
    class ProductKeyIsDisabledException(message: String) : Exception(message)
    class ProductKeyNotExistsException(message: String) : Exception(message)
    class ParameterErrorException(message: String) : Exception(message)
}
