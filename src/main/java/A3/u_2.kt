/*
 * Pairs an integer kind with a TaskHolder. k2.d_2.a hands such a pair back as it is.
 */
package A3

import app.task.TaskHolder

class u_2(val kind: Int, val holder: TaskHolder)
