/*
 * Describes a tyre through abstract getters for catalog codes, size figures, tread data and a
 * brand. Ordering compares width, aspect ratio, tread pattern, load index and then CAI, and each
 * step runs only while the earlier ones tie. Equality and hashCode both cover all fourteen
 * getters: text fields ignore case, numbers are compared by value, and brand is handed to
 * Organization. A null on one side matches only a null on the other.
 */
package com.brasano.model.entities;

/**
 * Represents a tyre.
 */
public abstract class Tyre implements Comparable<Tyre> {

    /**
     * Get CAI code.
     *
     * @return a CAI code
     */
    public abstract String getCai();

    /**
     * Get short description.
     *
     * @return a description
     */
    public abstract String getDescription();

    /**
     * Get brand.
     *
     * @return a brand
     */
    public abstract Organization getBrand();

    /**
     * Get bar code.
     *
     * @return a bar code
     */
    public abstract String getBarCode();

    /**
     * Get tyre width.
     *
     * @return a {@code Double} value
     */
    public abstract Double getWidth();

    /**
     * Get tyre load index.
     *
     * @return a {@code Integer} value
     */
    public abstract Integer getLoadIndex();

    /**
     * Get tyre aspect ratio.
     *
     * @return a {@code Integer} value
     */
    public abstract Integer getAspectRatio();

    /**
     * Get tyre speed index.
     *
     * @return a {@code String} value
     */
    public abstract String getSpeedIndex();

    /**
     * Get tyre rim diameter.
     *
     * @return a {@code Double} value
     */
    public abstract Double getRimDiameter();

    /**
     * Get retreading code.
     *
     * @return retreading
     */
    public abstract String getRetreadCode();

    /**
     * Get tread pattern.
     *
     * @return pattern
     */
    public abstract String getTreadPattern();

    /**
     * Get tread width.
     *
     * @return width
     */
    public abstract Double getTreadWidth();

    /**
     * Get tread depth.
     *
     * @return depth
     */
    public abstract Double getTreadDepth();

    /**
     * Get tread rib number.
     *
     * @return the number of ribs
     */
    public abstract Integer getTreadRibNumber();

    /**
     * Implement {@link Comparable} interface
     *
     * @param obj other tyre to compare to
     * @return 0 if equals
     */
    @Override
    public int compareTo(final Tyre obj) {
        // A null argument returns -1, which places this tyre before it.
        if (obj == null) {
            return -1;
        }

        // Each key follows the same null rule: both present compares them naturally, only this one
        // present gives -1, only the other gives 1, and both null gives 0. A width of 315.0
        // therefore sorts before 385.0, and any tyre with a width sorts before one without.
        int result = (getWidth() != null) ? (obj.getWidth() != null) ? getWidth().compareTo(obj.getWidth()) : -1 : (obj.getWidth() != null) ? 1 : 0;

        if (result == 0) {
            result = (getAspectRatio() != null)
                    ? (obj.getAspectRatio() != null) ? getAspectRatio().compareTo(obj.getAspectRatio()) : -1
                    : (obj.getAspectRatio() != null) ? 1 : 0;
        }

        if (result == 0) {
            // Tread pattern uses case-sensitive String.compareTo, so "XZA" sorts before "xza"
            // because 'X' (88) minus 'x' (120) gives -32.
            result = (getTreadPattern() != null)
                    ? (obj.getTreadPattern() != null) ? getTreadPattern().compareTo(obj.getTreadPattern()) : -1
                    : (obj.getTreadPattern() != null) ? 1 : 0;
        }

        if (result == 0) {
            result = (getLoadIndex() != null) ? (obj.getLoadIndex() != null) ? getLoadIndex().compareTo(obj.getLoadIndex()) : -1 : (obj.getLoadIndex() != null) ? 1 : 0;
        }

        if (result == 0) {
            // CAI is the last tie-breaker; description, bar code, speed index, rim diameter,
            // retread code, tread width, tread depth, rib count and brand never affect ordering,
            // so tyres that differ only in those compare as 0.
            result = (getCai() != null) ? (obj.getCai() != null) ? getCai().compareTo(obj.getCai()) : -1 : (obj.getCai() != null) ? 1 : 0;
        }
        return result;
    }

    /**
     * Implement {@link Object#equals(Object)}
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof accepts any Tyre subclass, so different concrete subclasses can be equal.
        if (obj instanceof Tyre) {
            final Tyre tyre = (Tyre) obj;

            if (getCai() != null) {
                // Text fields (CAI, description, bar code, speed index, retread code, tread
                // pattern) use equalsIgnoreCase, so "ab12" matches "AB12".
                if (!getCai().equalsIgnoreCase(tyre.getCai())) {
                    return false;
                }
            } else if (tyre.getCai() != null) {
                return false;
            }

            if (getDescription() != null) {
                if (!getDescription().equalsIgnoreCase(tyre.getDescription())) {
                    return false;
                }
            } else if (tyre.getDescription() != null) {
                return false;
            }

            if (getBarCode() != null) {
                if (!getBarCode().equalsIgnoreCase(tyre.getBarCode())) {
                    return false;
                }
            } else if (tyre.getBarCode() != null) {
                return false;
            }

            if (getWidth() != null) {
                // Numeric fields use the wrapper's equals: Double.equals compares bit patterns, so
                // 0.0 and -0.0 differ and NaN equals NaN, while Integer.equals compares values.
                if (!getWidth().equals(tyre.getWidth())) {
                    return false;
                }
            } else if (tyre.getWidth() != null) {
                return false;
            }

            if (getLoadIndex() != null) {
                if (!getLoadIndex().equals(tyre.getLoadIndex())) {
                    return false;
                }
            } else if (tyre.getLoadIndex() != null) {
                return false;
            }

            if (getAspectRatio() != null) {
                if (!getAspectRatio().equals(tyre.getAspectRatio())) {
                    return false;
                }
            } else if (tyre.getAspectRatio() != null) {
                return false;
            }

            if (getSpeedIndex() != null) {
                if (!getSpeedIndex().equalsIgnoreCase(tyre.getSpeedIndex())) {
                    return false;
                }
            } else if (tyre.getSpeedIndex() != null) {
                return false;
            }

            if (getRimDiameter() != null) {
                if (!getRimDiameter().equals(tyre.getRimDiameter())) {
                    return false;
                }
            } else if (tyre.getRimDiameter() != null) {
                return false;
            }

            if (getRetreadCode() != null) {
                if (!getRetreadCode().equalsIgnoreCase(tyre.getRetreadCode())) {
                    return false;
                }
            } else if (tyre.getRetreadCode() != null) {
                return false;
            }

            if (getTreadPattern() != null) {
                if (!getTreadPattern().equalsIgnoreCase(tyre.getTreadPattern())) {
                    return false;
                }
            } else if (tyre.getTreadPattern() != null) {
                return false;
            }

            if (getTreadWidth() != null) {
                if (!getTreadWidth().equals(tyre.getTreadWidth())) {
                    return false;
                }
            } else if (tyre.getTreadWidth() != null) {
                return false;
            }

            if (getTreadDepth() != null) {
                if (!getTreadDepth().equals(tyre.getTreadDepth())) {
                    return false;
                }
            } else if (tyre.getTreadDepth() != null) {
                return false;
            }

            if (getTreadRibNumber() != null) {
                if (!getTreadRibNumber().equals(tyre.getTreadRibNumber())) {
                    return false;
                }
            } else if (tyre.getTreadRibNumber() != null) {
                return false;
            }

            if (getBrand() != null) {
                // Brand equality goes to Organization.equals, which matches brand names ignoring
                // case, and Organization.hashCode lowercases the name to match.
                if (!getBrand().equals(tyre.getBrand())) {
                    return false;
                }
            } else if (tyre.getBrand() != null) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Implement {@link Object#hashCode()}
     */
    @Override
    public int hashCode() {
        // Text fields are lowercased before hashing so that values equal under equalsIgnoreCase
        // give the same hash; CAI "ab12" and "AB12" both hash as "ab12".
        int hashCode = ((getCai() != null) ? getCai().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getDescription() != null) ? getDescription().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getBarCode() != null) ? getBarCode().toLowerCase().hashCode() : 0);
        // Double.hashCode is built from the same bit pattern that Double.equals compares, which
        // keeps the numeric fields in line with the checks above.
        hashCode = (31 * hashCode) + ((getWidth() != null) ? getWidth().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getLoadIndex() != null) ? getLoadIndex().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getAspectRatio() != null) ? getAspectRatio().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getSpeedIndex() != null) ? getSpeedIndex().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getRimDiameter() != null) ? getRimDiameter().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getRetreadCode() != null) ? getRetreadCode().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getTreadPattern() != null) ? getTreadPattern().toLowerCase().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getTreadWidth() != null) ? getTreadWidth().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getTreadDepth() != null) ? getTreadDepth().hashCode() : 0);
        hashCode = (31 * hashCode) + ((getTreadRibNumber() != null) ? getTreadRibNumber().hashCode() : 0);
        // A null brand adds 0, and otherwise Organization.hashCode adds the lowercased name hash,
        // or 0 when the name is null. The order of the fourteen terms matters, because each step
        // multiplies the running total by 31 and int overflow wraps silently.
        hashCode = (31 * hashCode) + ((getBrand() != null) ? getBrand().hashCode() : 0);
        return hashCode;
    }
}
