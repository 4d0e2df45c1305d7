// Stand-in for ConstraintLayout's SolverVariable (androidx.constraintlayout.core): one unknown of the
// linear system. The real class keeps the members that SqlQueries' carried chain code reads
// package-private, so the code cannot use it; this stand-in holds only what that code needs.
package q;

public class h_2 {
}
