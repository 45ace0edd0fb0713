/*
 * Declares the callbacks for a permission request's outcome and the caller's manager, whose d
 * gives a D2.c_2 result for an application and request type.
 */
package H2

import android.app.Application

/**
 * Receives the result of a permission request.
 */
interface b_2 {
    fun j(needPermissions: MutableList<String>)
    fun o(deniedPermissions: MutableList<String>, grantedPermissions: MutableList<String>, needPermissions: MutableList<String>)
}

/**
 * The permission manager, handed in by the caller.
 */
interface a_2 {
    fun d(application: Application, requestType: Int): D2.c_2
}
