/*
 * Decides whether an AI provider may be used in a given country. It maps UI label strings to
 * integer provider types and checks those types against a per-provider set of blocked country
 * codes.
 */
package ca.talrinia.notetakers.Model_Class;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ProviderAvailability {
    public static final int OPENAI = 0;
    public static final int GEMINI = 1;
    public static final int OPENSOURCE = 2;
    public static final int DEEPSEEK = 3;

    public static final String API_OPENAI = "use ChatGpt";
    public static final String API_GEMINI = "use Gemini Ai";
    public static final String API_OPENSOURCE = "use OpenSource";
    public static final String API_DEEPSEEK = "use DeepSeek";

    private static final Map<Integer, Set<String>> BLOCKED_COUNTRIES = new HashMap<>();

    static {
        BLOCKED_COUNTRIES.put(DEEPSEEK, new HashSet<>(Arrays.asList("NL")));
    }

    public static boolean isAllowed(int providerType, String countryCode) {
        // A null or blank country is allowed for every provider.
        if (countryCode == null || countryCode.trim().isEmpty()) return true;
        Set<String> blockedCountries = BLOCKED_COUNTRIES.get(providerType);
        // Providers with no entry are allowed everywhere. Codes are trimmed and upper-cased first,
        // so " nl" is blocked for DEEPSEEK.
        return blockedCountries == null || !blockedCountries.contains(countryCode.trim().toUpperCase());
    }

    public static boolean isApiAllowed(String apiName, String countryCode) {
        return isAllowed(providerTypeForApi(apiName), countryCode);
    }

    public static int providerTypeForApi(String apiName) {
        if (API_OPENAI.equalsIgnoreCase(apiName)) return OPENAI;
        if (API_OPENSOURCE.equalsIgnoreCase(apiName)) return OPENSOURCE;
        if (API_DEEPSEEK.equalsIgnoreCase(apiName)) return DEEPSEEK;
        // Any label that matches none of the above, including null, falls to GEMINI.
        return GEMINI;
    }
}
