/* Stand-in for the ConvenientBanner library's CBViewHolderCreator (not served by any registry): makes one page holder. */
package com.bigkoo.convenientbanner;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
