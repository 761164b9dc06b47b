public final class InstructionsScreen {
}
