#!/usr/bin/perl -0pi
# Rewrites aapt2-era values XML of the AARs so that Debian's aapt (v1) accepts it: perl -0pi tools/aapt1-compat.pl FILES
s#<id\s+name="([^"]+)"\s*/>#<item type="id" name="$1"/>#g;
s#<id\s+name="([^"]+)"\s*>\s*</id>#<item type="id" name="$1"/>#g;
s#<attr\s[^>]*?name="(android:[^"]+)"[^>]*?/>#<attr name="$1"/>#g;
