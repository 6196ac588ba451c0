/*
 * Maps each position in test to the index, within sections, of the latest test item found in
 * sections; unmatched items inherit the previous match, or 0 before any match.
 */
package app.core

class SectionIndexer {
    companion object {
        /**
         * Example: sections [A,B] and test [A,x,B,y] give {0:0, 1:0, 2:1, 3:1}.
         */
        fun mapIndices(sections: List<String>, test: ArrayList<String>): HashMap<Int, Int> {
            val map = hashMapOf<Int, Int>()
            var pos : Int = 0
            var index = 0
            for (s in test) {
                if (sections.contains(s)) {
                    index = sections.indexOf(s)
                    map[pos] = index
                } else {
                    map[pos] = index
                }

                pos += 1
            }
            return map
        }
    }
}
