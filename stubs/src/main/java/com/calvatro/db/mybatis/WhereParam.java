// Stand-in for the framework's plain WHERE param (used for deletes).
package com.calvatro.db.mybatis;

public class WhereParam extends AbstractFilterParam<WhereParam> {
}
