/*
 * Holds only a private string tag constant and defines no behavior.
 */
package com.ralrino

class DataReporter {

    companion object {
        private const val TAG = "DataReport"
    }
}
