/*
 * Turns pasted multi-line text into ParsedItem entries. parse splits it into trimmed lines,
 * silently drops those isAutoRemovable flags, and checks the rest with isValidFormat before
 * mapping them with parseLine. Both of those normalize first, turning Myanmar digits into ASCII
 * and stripping spaces. They then accept a three-digit number with an amount, either in direct
 * form or marked with R, which expands the number into its digit orderings.
 */
package com.valbetia.admin.parser

/**
 * STRICT MYANMAR COPY NORMALIZATION.
 * READ-ONLY data parser.
 */
object CopyLogic {

    /**
     * Direct form such as 123=500 or 123.500; matched against normalized text, since \d here
     * accepts only ASCII digits.
     */
    private val DIRECT_PATTERN = Regex("""^\d{3}[=.]\d+$""")
    /**
     * R form: = may sit on either side of R or r, so 123R500 and 123=r=500 both match.
     */
    private val R_PATTERN = Regex("""^\d{3}=?[Rr]=?\d+$""")
    private val DIRECT_EXTRACT = Regex("""^(\d{3})[=.](\d+)$""")
    private val R_EXTRACT = Regex("""^(\d{3})=?[Rr]=?(\d+)$""")

    /** Burmese digits → Arabic digits */
    private fun convertBurmeseToArabic(text: String): String {
        val burmeseDigits = listOf('၁', '၂', '၃', '၄', '၅', '၆', '၇', '၈', '၉', '၀')
        val arabicDigits = listOf('1', '2', '3', '4', '5', '6', '7', '8', '9', '0')
        var result = text
        for (i in burmeseDigits.indices) {
            result = result.replace(burmeseDigits[i], arabicDigits[i])
        }
        return result
    }

    /** REMOVE MODE Detection */
    fun isAutoRemovable(line: String): Boolean {
        val clean = line.trim()
        if (clean.isEmpty()) return true
        // Any Myanmar-block character other than the Burmese digits marks the line removable.
        if (clean.any { c -> c in '\u1000'..'\u109F' && c !in '\u1040'..'\u1049' }) return true
        if (clean.all { c -> !c.isLetterOrDigit() }) return true
        val noSpace = clean.replace(" ", "")
        // Any letter besides R or r, as in 123=500ks, marks the line removable, so parse drops it
        // instead of listing it as invalid.
        if (noSpace.any { c -> c.isLetter() && c != 'R' && c != 'r' }) return true
        return false
    }

    /** COPY MODE Normalization */
    private fun normalizeLine(line: String): String {
        var l = line.trim()
        l = convertBurmeseToArabic(l)
        // Only ASCII spaces go, so 123 = 500 becomes 123=500 but an inner tab stays and fails both
        // patterns.
        l = l.replace(" ", "")
        return l
    }

    /** FORMAT DETECTION */
    fun isValidFormat(line: String): Boolean {
        val clean = normalizeLine(line)
        if (clean.isEmpty()) return false
        // A line whose amount is too large for Int maps to no items, so it is not valid.
        return (DIRECT_PATTERN.matches(clean) || R_PATTERN.matches(clean)) && parseLine(line).isNotEmpty()
    }

    /** FORMAT → DATA MAPPING */
    fun parseLine(line: String): List<ParsedItem> {
        val original = line.trim()
        val clean = normalizeLine(original)
        if (clean.isEmpty()) return emptyList()

        val rMatch = R_EXTRACT.matchEntire(clean)
        if (rMatch != null) {
            val base = rMatch.groupValues[1]
            // An amount too large for Int yields no items, and isValidFormat refuses the line.
            val amt  = rMatch.groupValues[2].toIntOrNull() ?: return emptyList()
            // Each ordering gets the full amount: 123R500 yields six items of 500, adding 3000 to
            // the total.
            return generatePermutations(base).map { ParsedItem(it, amt, original) }
        }

        val dMatch = DIRECT_EXTRACT.matchEntire(clean)
        if (dMatch != null) {
            val num = dMatch.groupValues[1]
            val amt = dMatch.groupValues[2].toIntOrNull() ?: return emptyList()
            return listOf(ParsedItem(num, amt, original))
        }

        return emptyList()
    }

    private fun generatePermutations(triplet: String): List<String> {
        if (triplet.length != 3) return listOf(triplet)
        val d = triplet.toList()
        // The set drops repeats from equal digits while keeping insertion order: 123 gives
        // 123,132,213,231,312,321; 112 gives 112,121,211; 111 gives only 111.
        val out = mutableSetOf<String>()
        for (i in d.indices) {
            for (j in d.indices) {
                for (k in d.indices) {
                    if (i != j && j != k && i != k) {
                        out.add("${d[i]}${d[j]}${d[k]}")
                    }
                }
            }
        }
        return out.toList()
    }

    /** VALIDATION */
    fun parse(text: String): ParseResult {
        val lines  = text.split(Regex("[\\r\\n]+")).map { it.trim() }.filter { it.isNotEmpty() }
        val items  = mutableListOf<ParsedItem>()
        val errors = mutableListOf<String>()
        val success = mutableListOf<String>()

        for (line in lines) {
            if (isAutoRemovable(line)) continue
            if (isValidFormat(line)) {
                val parsed = parseLine(line)
                items.addAll(parsed)
                success.add(line)
            } else {
                errors.add(line)
            }
        }

        // The same list fills rawItems and successfulItems; total sums every item's amount.
        return ParseResult(items, items, errors, success, items.sumOf { it.amount })
    }
}
