/*
 * Declares six IOException subclasses with no message, distinct types from the datasource ones
 * that share some of their names.
 */
package upstream

import java.io.IOException

class SourceException : IOException()
class HttpException : IOException()
class ResponseCodeException : IOException()
class ContentTypeException : IOException()
class FileReadException : IOException()
class CleartextException : IOException()
