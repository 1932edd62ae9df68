// Stand-in for the Storefront SDK for Android, written from the app's calls: the shared part of
// the query builders. Every builder of one query writes into the same text buffer.
package com.shopify.graphql.support;

import java.util.List;

public abstract class Query<Q extends Query<Q>> {
    protected final StringBuilder out;

    protected Query(StringBuilder out) {
        this.out = out;
    }

    /** Selects a field without a sub-selection. */
    @SuppressWarnings("unchecked")
    protected Q field(String name) {
        out.append(' ').append(name);
        return (Q) this;
    }

    /** Selects a field with arguments (may be null) and the sub-selection that body writes. */
    @SuppressWarnings("unchecked")
    protected Q field(String name, Arguments args, Runnable body) {
        out.append(' ').append(name);
        if (args != null) {
            args.appendTo(out);
        }
        out.append(" {");
        body.run();
        out.append(" }");
        return (Q) this;
    }

    protected Q field(String name, Runnable body) {
        return field(name, null, body);
    }

    /** Writes an inline fragment "... on type { }". */
    @SuppressWarnings("unchecked")
    protected Q fragment(String type, Runnable body) {
        out.append(" ... on ").append(type).append(" {");
        body.run();
        out.append(" }");
        return (Q) this;
    }

    /** Arguments given by position: name, value, name, value, ... */
    protected static Arguments args(Object... namesAndValues) {
        Arguments args = new Arguments();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            args.arg((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return args;
    }

    /** Writes a value as a GraphQL literal. */
    static void literal(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof String || value instanceof ID) {
            quote(sb, value.toString());
        } else if (value instanceof Input) {
            ((Input) value).appendTo(sb);
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object item : (List<?>) value) {
                sb.append(sep);
                literal(sb, item);
                sep = ", ";
            }
            sb.append(']');
        } else {
            // numbers, booleans and enum values are written as they are
            sb.append(value);
        }
    }

    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
