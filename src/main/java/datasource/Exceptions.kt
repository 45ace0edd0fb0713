/*
 * Declares six IOException subclasses with no message or cause, so callers can tell failures apart
 * by type alone.
 */
package datasource

import java.io.IOException

class HttpException : IOException()
class SourceException : IOException()
class AssetException : IOException()
class FileReadException : IOException()
class ContentException : IOException()
class UdpException : IOException()
